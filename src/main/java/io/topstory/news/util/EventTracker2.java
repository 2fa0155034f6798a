/*
 * Composes event names and key-value fields, each carrying a readable edition name mapped from the
 * current AppSettings edition code, and passes them to com.b.a.a.a_2.c().
 */
package io.topstory.news.util;

import io.topstory.news.settings.AppSettings;

import java.util.HashMap;

public class EventTracker2 {

    /**
     * An edition missing from this map gives null, which string concatenation renders as the text
     * null, as in Content View null.
     */
    private static final HashMap<String, String> editionNames = new HashMap<String, String>(){
        {
            put("ru_RU", "Russia");
            put("tr_TR", "Turkey");
            put("ar_SA","Arabic");
            put("en_SA","Arabic(en)");
            put("zh_os", "China");
            put("vi_VN", "Vietnam");
            put("th_TH", "Thailand");
        }
    };

    public static void trackContentView(long newsId, int viewType, String source) {

        com.b.a.a.a_2.c().a((com.b.a.a.j)new com.b.a.a.j("Content View " + editionNames.get(AppSettings.getInstance().getEdition()))
                .a("Content ID", String.valueOf(newsId))
                .a("Feature", String.valueOf(viewType))
                .a("Source name", (source==null) ? "invalidate" : source)
        );
    }

    public static void trackSearch(String query, int keyboardAction) {
        // The query must be non-null here; only the trimmed text is recorded.
        query = query.trim();
        com.b.a.a.a_2.c().a(new com.b.a.a.s()
                .a(query)
                .a("Edition", editionNames.get(AppSettings.getInstance().getEdition()))
                .a("Manual", String.valueOf(keyboardAction))
        );
    }

    public static void trackSourceChange(String source, String location, boolean isAdd) {

        // isAdd picks the prefix; for example, true with edition ru_RU gives Add Source Russia.
        com.b.a.a.a_2.c().a(new com.b.a.a.j( (isAdd ? "Add Source " : "Delete Source ") + editionNames.get(AppSettings.getInstance().getEdition()))
                .a("Source name", String.valueOf(source))
                .a("Action from", location)
        );
    }

    public static void trackAction(String actionType, String id) {
        // actionType is joined to the edition name with no separator, so any space between them
        // has to be part of actionType.
        com.b.a.a.a_2.c().a(new com.b.a.a.j(actionType + editionNames.get(AppSettings.getInstance().getEdition()))
                .a("Id",id)
        );
    }
}
