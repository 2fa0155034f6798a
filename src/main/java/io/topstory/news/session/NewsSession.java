package io.topstory.news.session;

import android.content.Context;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.AppEnvironment;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data source of one tab's news list. It sends the tab's list requests, remembers when the list
 * was last updated and the last status code, and keeps the latest list in memory and in the tab's
 * cache file (news_tab_<id>.json) so a first load that fails can still show something.
 */
public class NewsSession {
    private static final String TAG = "NewsSession";

    /**
     * Number of items asked for per request, sent as "c".
     */
    private static final int BATCH_SIZE = 10;

    private final Context context;
    private final NewsTab tab;

    /**
     * When set, every loaded item is stamped with the time it was fetched.
     */
    private boolean enabled;
    private long lastUpdateTime;
    private int statusCode = 200;
    private List<News> cache;

    public NewsSession(Context context, NewsTab tab) {
        this.context = context;
        this.tab = tab;
    }

    public Context getContext() {
        return context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getBatchSize() {
        return BATCH_SIZE;
    }

    /**
     * 200 after a successful load, otherwise the status code of the last failed one.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Requests a page of the tab's list. direction 1 asks for newer items (refresh), 0 for older
     * ones (load more); it is sent as "up". id/minId and hotId/hotMinId are the id bounds of the
     * normal and hot items, a negative min id is left out of the request. The callback is told on
     * the main thread. When the first load fails, the cached list is delivered instead of the
     * error if there is one.
     */
    public void loadNews(final int direction, final boolean firstLoad, long id, long minId, long hotId,
                         long hotMinId, int refreshMode, boolean refreshInPage, final NewsCallback callback) {
        // Seconds since the last update, -1 before the first one.
        long rti = lastUpdateTime > 0 ? (System.currentTimeMillis() - lastUpdateTime) / 1000 : -1;
        Log.d(TAG, "load news tab:%s direction:%d firstLoad:%b inPage:%b", tab == null ? null : tab.id,
                direction, firstLoad, refreshInPage);
        NewsRequestWrapper.getInstance().requestNewsList(tab, direction, id, minId, hotId, hotMinId, BATCH_SIZE,
                rti, refreshMode, direction == 0, new NewsCallback() {
                    @Override
                    public void onNewsLoaded(List<News> newsList) {
                        statusCode = 200;
                        lastUpdateTime = System.currentTimeMillis();
                        if (newsList != null) {
                            if (enabled) {
                                for (News news : newsList) {
                                    news.setFetchTime(lastUpdateTime);
                                }
                            }
                            if (direction == 1 && !newsList.isEmpty()) {
                                writeCache(new ArrayList<News>(newsList));
                            }
                        }
                        if (callback != null) {
                            callback.onNewsLoaded(newsList);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        statusCode = code;
                        if (firstLoad && direction == 1) {
                            List<News> cached = readCache();
                            if (cached != null && !cached.isEmpty()) {
                                if (callback != null) {
                                    callback.onNewsLoaded(cached);
                                }
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                });
    }

    /**
     * Ranking lists are replaced whole, so the new list becomes the cache.
     */
    public void updateRankingNews(List<News> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            writeCache(new ArrayList<News>(newsList));
        }
    }

    /**
     * The list kept in memory, else the one in the cache file; null when there is none or the
     * file cannot be parsed.
     */
    public List<News> readCache() {
        if (cache != null) {
            return new ArrayList<News>(cache);
        }
        File file = getCacheFile();
        if (file == null || !file.exists()) {
            return null;
        }
        String content = IOUtilities.readFile(file.getAbsolutePath());
        if (content == null) {
            return null;
        }
        try {
            return News.summaryListFromJson(new JSONArray(content));
        } catch (JSONException e) {
            Log.w(TAG, "read news cache failure", e);
            return null;
        }
    }

    /**
     * Written off the calling thread; the list must not change afterwards.
     */
    public void writeCache(final List<News> newsList) {
        final File file = getCacheFile();
        if (file == null || newsList == null) {
            return;
        }
        cache = newsList;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                for (News news : newsList) {
                    array.put(news.toInfoJson());
                }
                try {
                    IOUtilities.saveToFile(file, array.toString(), "UTF-8");
                } catch (IOException e) {
                    Log.w(TAG, "write news cache failure", e);
                }
            }
        }, TaskPriority.NORMAL);
    }

    /**
     * Frees the list kept in memory; the cache file stays for the next session of the tab.
     */
    public void clearCache() {
        cache = null;
    }

    private File getCacheFile() {
        return tab == null ? null : AppEnvironment.getInstance().getNewsTabFile(tab.id);
    }
}
