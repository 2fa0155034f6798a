/*
 * Saves and reloads each subscription source's news list as a JSON array in a disk LRU cache
 * inside the subscription source directory, keyed by the source's key. Both public methods are
 * synchronized on the class and open the cache again on every call, returning false or null when
 * it cannot be opened. Adverts are dropped before saving, and loading rebuilds summary news
 * objects from the stored JSON.
 */
package io.topstory.news.subscription;

import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;
import io.topstory.news.DiskCacheUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.data.News;
import io.topstory.news.subscription.data.BaseSource;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SubscriptionNewsCache {

    /**
     * data must not be null. An empty or all-advert list is still written, as an empty array.
     */
    public static synchronized boolean saveNewsToCache(BaseSource source, List<News> data) {

        JSONArray array = new JSONArray();
        for (News news : data) {
            //Do not save ad to cache
            if (BaseAdvertNews.isAdvert(news)){
                continue;
            }
            array.put(news.toInfoJson());
        }

        DiskLruCache diskLruCache = openCache();
        if (diskLruCache == null) {
            return false;
        }
        boolean succCache = DiskCacheUtils.writeCache(diskLruCache, array.toString(), cacheKey(source), false);

        return succCache;
    }


    /**
     * Returns null if the cache cannot be opened, the key has no entry, or the stored text is not
     * a JSON array; parse errors are swallowed.
     */
    public static synchronized List<News> loadNewsFromCache(BaseSource source) {

        List<News> resultList = null;
        DiskLruCache diskLruCache = openCache();
        if (diskLruCache != null) {
            String fromCache = DiskCacheUtils.readCache(diskLruCache, cacheKey(source));
            if (fromCache != null) {
                try {
                    resultList = News.summaryListFromJson(new JSONArray(fromCache));
                } catch (JSONException e) {
                    // ignore
                }
            }
        }


        return resultList;
    }

    /**
     * The key is the string form of the source key, so sources with equal keys share one entry.
     */
    private static String cacheKey(BaseSource source) {
        return String.valueOf(SubscribedSourceDataManager.getSourceKey(source));
    }

    private static DiskLruCache openCache() {
        DiskLruCache diskLruCache = null;
        try {
            // Opens with app version 0, one value per entry and a 1 MB (1024 * 1024 bytes) size
            // limit; both caught failures are logged and give null.
            diskLruCache = DiskLruCache.open(AppEnvironment.getInstance().getSubscriptionSourceDir(), 0, 1,
                    1024 * 1024);
        } catch (IOException e) {
            Log.w("construct DiskLruCache failed e: %s", e);
        } catch (IllegalArgumentException e) {
            Log.w("construct DiskLruCache failed e: %s", e);
        }
        return diskLruCache;
    }
}
