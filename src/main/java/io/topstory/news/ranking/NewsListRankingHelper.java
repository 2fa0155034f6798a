/*
 * Fetches ranking groups through RankingRequestWrapper and flattens them into one list of News,
 * tagging each item with its group's name, English name, feature and position. Results and errors
 * always reach the NewsCallback through TaskRunner.post. When a request or parse fails,
 * deliverNews can fall back to the session's cached list. It also maps a ranking's English name to
 * a title icon resource, using the "default" entry for unknown names.
 */
package io.topstory.news.ranking;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.NewsTab;
import io.topstory.news.resources.AppResources;
import io.topstory.news.session.NewsSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListRankingHelper {

    private static final HashMap<String, Integer> iconResIds = new HashMap<>();

    /**
     * Unknown names, including null, fall back to the "default" icon registered in the static
     * block.
     */
    public static int iconResId(String rankingName) {
        Integer resId = iconResIds.get(rankingName);
        if (resId == null) {
            resId = iconResIds.get("default");
        }
        return resId;
    }

    public static boolean isRankingNews(NewsTab newsTab) {
        return newsTab != null && newsTab.type == NewsChannel.RANKING.getValue();
    }

    public static void requestRankings(final boolean useCache, final NewsSession newsSession, final int count, final NewsCallback listener) {
        RankingRequestWrapper.getInstance().requestRankings(new JsonArrayCallback() {
            @Override
            public void onRequestError(int errCode, String errMessage) {
                deliverNews(errCode, useCache, newsSession, listener);
            }
            @Override
            public void onJsonArraySuccess(int statusCode, JSONArray jsonArray) {
                Log.d("NewsListRankingHelper","request rankings info list: %s", jsonArray.toString());
                try {
                    List<News> newses = parseRankingGroups(jsonArray);
                    postNewsList(newses, listener);
                    // The session's update time advances only after a parse succeeds and the list
                    // is posted.
                    newsSession.setLastUpdateTime(System.currentTimeMillis());
                } catch (Exception e) {
                    // A parse failure is handled like a request error: it serves the cache when
                    // allowed, otherwise reports the HTTP status code as the error.
                    deliverNews(statusCode, useCache, newsSession, listener);
                    Log.w("NewsListRankingHelper","request Ranking NewsList JSONException: ", e);
                }
            }
        }, count);
    }

    static void postNewsList(final List<News> list, final NewsCallback listener) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                listener.onNewsLoaded(list);
            }
        });
    }

    /**
     * The cache is used only when useCache is set and the cache is non-empty. Otherwise onError is
     * posted with the given code.
     */
    static void deliverNews(final int statusCode, final boolean useCache, NewsSession newsSession, final NewsCallback listener) {
        if (useCache) {
            List<News> newses = newsSession.readCache();
            if (newses != null && !newses.isEmpty()) {
                postNewsList(newses, listener);
                return;
            }
        }
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(statusCode);
            }
        });

    }

    static List<News> parseRankingGroups(JSONArray arr) throws JSONException {
        List<News> list = new ArrayList<>();

        int count = arr.length();
        // Groups are concatenated in array order, so each group's items stay together with rank
        // ids restarting at 0.
        for(int i=0; i< count; i++) {
            List<News> inner = parseRankingGroup((JSONObject)arr.get(i));
            list.addAll(inner);
        }
        return list;
    }

    private static List<News> parseRankingGroup(JSONObject o) throws JSONException {
        String name = o.getString("name");
        String nameEn = o.getString("name_en");
        int feature = o.getInt("feature");
        List<News> list = News.listFromJson(o.getJSONArray("news"));
        int size = list.size();
        for(int i = 0; i<size; i++) {
            News news = list.get(i);
            news.setName(name);
            news.setNameEn(nameEn);
            // The rank id is the zero-based position within the group. The item view treats 0 as
            // the group's first entry, which shows the group header.
            news.setRankId(i);
            news.setFeature(feature);
        }
        return list;
    }

    static {
        iconResIds.put("click", AppResources.drawable.ranking_title_clicks_icon);
        iconResIds.put("comment", AppResources.drawable.ranking_title_comment_icon);
        iconResIds.put("like", AppResources.drawable.ranking_title_like_icon);
        iconResIds.put("favorite", AppResources.drawable.ranking_title_heart_icon);
        iconResIds.put("share", AppResources.drawable.ranking_title_share_icon);
        iconResIds.put("default", AppResources.drawable.ranking_title_default_icon);
    }
}
