/*
 * Pairs a parsed News with the read-count string from the reply, and turns the reply's "news"
 * array into a list of these pairs. parseExitNewsList reads the array, throwing JSONException if
 * it is absent, and passes each element to parseExitNewsItem through a JsonListParser.
 */
package io.topstory.news.exitguide.model;

import io.topstory.news.common.json.JsonListParser;
import io.topstory.news.data.News;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitNewsItem {

    private News news;
    private String readNum;

    public ExitNewsItem(News news, String readNum) {
        this.news = news;
        this.readNum = readNum;
    }

    public News getNews() {
        return news;
    }

    public String getReadNum(){
        return readNum;
    }

    public static List<ExitNewsItem> parseExitNewsList(JSONObject jsonObject) throws JSONException {

        JSONArray jsonList = jsonObject.getJSONArray("news");
        return new JsonListParser<ExitNewsItem>() {
            @Override
            public ExitNewsItem parseItem(JSONObject jsonObject) {
                return parseExitNewsItem(jsonObject);
            }
        }.parseList(jsonList);
    }

    public static ExitNewsItem parseExitNewsItem(JSONObject jsonObject) {
        try {
            News news = News.parseSource(jsonObject);
            String readNum = jsonObject.getString("read_num");
            return new ExitNewsItem(news, readNum);
        } catch (Throwable thrown) {
            // parseItem cannot declare JSONException, so a missing "read_num" or a failure in
            // News.parseSource is rethrown as the original exception, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
