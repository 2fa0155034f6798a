/*
 * Holds one merged news feed built from all subscribed sources. loadNews decides whether to
 * refresh and tells the listener the load started. On the first load it shows disk-cached news,
 * then requests news for every subscribed source with its id range. SubscribedNewsCallback hands
 * the reply to onNewsLoaded, which dedups it into newsList by news id, inserts native ads when
 * enabled, and posts the list to the NewsLoadListener on the main thread. Before each load the
 * subscribed sources are reconciled with the database, so a changed subscription forces a refresh.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppEnvironment;
import io.topstory.news.VisibilityListener;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.data.NewsItemMarker;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.NewsWithSource;
import io.topstory.news.subscription.data.PairKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionNewsManager {
    /**
     * Built lazily. release only drops the reference, so the next getInstance builds a new manager
     * with empty state.
     */
    private static SubscriptionNewsManager instance;

    /**
     * Context from the call that created the instance; later getInstance calls ignore their
     * argument.
     */
    private Context context;

    /**
     * Ids of every news item in newsList, used to drop duplicates when merging; always cleared
     * together with newsList.
     */
    Set<Long> subscribedNewsIds;

    /**
     * Merged feed: forward loads insert at the front, other loads append at the end.
     * SubscribedNewsCallback also clears it and saves its head to the cache.
     */
    List<NewsWithSource> newsList;

    /**
     * Each PairKey holds a source id and type, plus the highest and lowest news id seen, which are
     * sent as maxid and minid.
     */
    private List<PairKey> subscribedSources;

    //Is it first time to request subscribed sources' news list
    boolean firstLoad = true;

    NewsLoadListener newsListener;

    /**
     * Gets false when cached news is shown on the first load and true on the first server reply.
     */
    VisibilityListener uiCallback;

    /**
     * Starts at 0, so the first needsRefresh call always passes the five-minute rule.
     */
    long lastRefreshTime;

    private SubscriptionNewsManager(Context context) {
        this.context = context;
        subscribedNewsIds = new HashSet<>();
        newsList = new LinkedList<>();
        //Load cached subscribed sources, record both srcId and srcType as id
        subscribedSources = NewsDbManager.getInstance().getSubscriptionFeatures(this.context);
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static SubscriptionNewsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscriptionNewsManager.class) {
                if (instance == null) {
                    instance = new SubscriptionNewsManager(context);
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setNewsListener(NewsLoadListener listener) {
        newsListener = listener;
    }

    public void setUiCallback(VisibilityListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Refreshes when subscriptions changed, the load is manual, or more than 300000 ms (five
     * minutes) passed since the last successful reply. refreshSubscribedSources comes first in the
     * ||, so the local list is reconciled on every call, manual loads included.
     */
    private boolean needsRefresh(int refreshType) {
        return refreshSubscribedSources()
                || refreshType == RefreshMode.MANUAL.ordinal() ||
                System.currentTimeMillis() - lastRefreshTime > DateUtils.MINUTE_IN_MILLIS * 5;
    }

    // Refresh subscribed sources, compare local data with db data, add or delete incrementally
    private boolean refreshSubscribedSources() {
        boolean refreshed = false;
        List<PairKey> subscribedSourcesNew = NewsDbManager.getInstance()
                .getSubscriptionFeatures(context);
        if (isEmpty(subscribedSourcesNew) && isEmpty(subscribedSources)) {
            refreshed = false;
        } else if (isEmpty(subscribedSourcesNew) && !isEmpty(subscribedSources)) {
            subscribedSources.clear();
            refreshed = true;
        } else if (!isEmpty(subscribedSourcesNew) && isEmpty(subscribedSources)) {
            subscribedSources = subscribedSourcesNew;
            refreshed = true;
        } else {
            // Snapshot of the old entries, so the loops can add to and remove from
            // subscribedSources while iterating.
            List<PairKey> featureTemp2 = new ArrayList<>(subscribedSources);
            for (PairKey featureNew : subscribedSourcesNew) {
                if (!featureTemp2.contains(featureNew)) {
                    subscribedSources.add(featureNew);
                    refreshed = true;
                }
            }
            for (PairKey key : featureTemp2) {
                if (!subscribedSourcesNew.contains(key)) {
                    subscribedSources.remove(key);
                    refreshed = true;
                }
            }
        }
        return refreshed;
    }

    public void loadNews(final int direction, final int refreshType) {
        Log.d("SubscribedSourceNewsDataManager", "loadSubscribedSourceNews direction:%s, refreshType:%s",
                direction, refreshType);

        if (!needsRefresh(refreshType)) {
            Log.d("SubscribedSourceNewsDataManager", "no need to refresh");
            return;
        }
        if (newsListener != null) {
            newsListener.onLoadStart(direction, refreshType);
        }
        // With no subscriptions the feed, ids and disk cache are emptied, and the listener gets
        // the empty newsList rather than null; firstLoad stays as it was.
        if (isEmpty(subscribedSources)) {
            Log.d("SubscribedSourceNewsDataManager", "subscribed source is empty");
            subscribedNewsIds.clear();
            newsList.clear();
            onNewsLoaded(newsList, direction, refreshType);
            clearCache();
            return;
        }

        // Later loads ask for 8 items, the first for 20. On the first load the cache is merged and
        // shown at once and uiCallback gets false, and the request still goes out.
        int pageSize = 8;
        if (firstLoad) {
            pageSize = 20;
            List<NewsWithSource> temp = loadCache();
            if (!isEmpty(temp)) {
                Log.d("SubscribedSourceNewsDataManager",
                        "load cache if exists when first time");
                onNewsLoaded(temp, direction, refreshType);
                if (uiCallback != null) {
                    uiCallback.onVisibilityChanged(false);
                }
            }
        }

        Log.d("SubscribedSourceNewsDataManager", "request subscribed source news");

        SubscriptionRequestWrapper.getInstance().requestSubscribedNewsInfo(pageSize, direction,
                buildSourcesJson(), new SubscribedNewsCallback(this, direction, refreshType));
    }

    /**
     * A null list marks a failure. The listener gets null only when newsList is also empty, and
     * otherwise gets newsList itself, not a copy. The Runnable runs later on the main thread, so
     * the listener sees the list as it is by then.
     */
    final void onNewsLoaded(List< NewsWithSource> list, int direction, int refreshType) {
        mergeNews(list, direction);

        final List< NewsWithSource> loadedNews = (list == null && newsList.size() == 0)
                ? null : newsList;

        if (newsListener != null) {
            final int dir = direction;
            final int type = refreshType;
            TaskRunner.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    newsListener.onNewsReady(loadedNews, dir, type);
                }
            });
        }
    }

    // store in newsList
    private void mergeNews(final List< NewsWithSource> list, int direction) {
        if (list == null || list.size() == 0) {
            return;
        }
        AdvertManager adManager = AdvertManager.getInstance();
        List<NewsItemMarker> tmpNewsList = new ArrayList<NewsItemMarker>();
        //mark read progress
        markReadProgress(list);

        // The batch is walked backwards and each unseen item is put at index 0, so batch order is
        // kept at the front: [a, b, c] onto [x] gives [a, b, c, x]. insertAds is given the whole
        // batch size here, duplicates included.
        if (1 == direction) { 	// Add news list in front
            for (int i = list.size() - 1; i >= 0; --i) {
                NewsWithSource ns = list.get(i);
                long newsId = ns.getNews().getNewsId();
                if (!subscribedNewsIds.contains(newsId)) {
                    subscribedNewsIds.add(newsId);
                    newsList.add(0, ns);
                }
            }
            for (NewsWithSource ns : newsList) {
                tmpNewsList.add(ns);
            }
            if(adManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                adManager.insertAds(context, tmpNewsList, true, list.size(), false);
            }
            newsList.clear();
            for (NewsItemMarker marker : tmpNewsList) {
                newsList.add((NewsWithSource) marker);
            }
        } else {											// Add news list at end
            // Only items not yet seen are appended and counted, and that count goes to insertAds.
            int count = 0;
            for (int i = 0; i < list.size(); ++i) {
                NewsWithSource ns = list.get(i);
                long newsId = ns.getNews().getNewsId();
                if (!subscribedNewsIds.contains(newsId)) {
                    subscribedNewsIds.add(newsId);
                    newsList.add(ns);
                    count++;
                }
            }
            for (NewsWithSource ns : newsList) {
                tmpNewsList.add(ns);
            }
            if(adManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                adManager.insertAds(context, tmpNewsList, false, count, false);
            }
            newsList.clear();
            for (NewsItemMarker marker : tmpNewsList) {
                newsList.add((NewsWithSource) marker);
            }
        }
    }

    // Mark read progress for each source|feature
    private void markReadProgress(final List<NewsWithSource> list) {
        if(!firstLoad && !isEmpty(subscribedSources)) {
            for (PairKey key : subscribedSources) {
                for (NewsWithSource ns : list) {
                    BaseSource bs = ns.getSource();
                    if (bs.getSrcId() == key.getFirstId() && bs.getSrcType() == key.getSecondId()) {
                        long nid = ns.getNews().getNewsId();
                        key.setRangeStart(Math.max(nid, key.getRangeStart()));
                        key.setRangeEnd(Math.min(nid, key.getRangeEnd()));
                    }
                }
            }
        }    
    }

    /**
     * One object per subscribed source with id, type, maxid and minid; a JSONException stops the
     * loop and returns the entries built so far.
     */
    private JSONArray buildSourcesJson() {
        JSONArray sourcesJson = new JSONArray();
        if (subscribedSources != null) {
            try {
                for (PairKey key : subscribedSources) {
                    JSONObject feature = new JSONObject();
                    feature.put("id", key.getFirstId());
                    feature.put("type", key.getSecondId());
                    feature.put("maxid", key.getRangeStart());
                    feature.put("minid", key.getRangeEnd());
                    sourcesJson.put(feature);
                }
            } catch (JSONException e) {
            }
        }
        return sourcesJson;
    }

    /**
     * Null-safe emptiness check, also called from SubscribedNewsCallback.
     */
    final boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Reads back what saveCache wrote, parsed with listFromAltJson; null when the file is missing,
     * unreadable or malformed.
     */
    public static List<NewsWithSource> loadCache() {
        File file = cacheFile();
        if (file.exists()) {
            String json = IOUtilities.readFileAsString(file.getAbsolutePath());
            if (json != null) {
                try {
                    return NewsWithSource.listFromAltJson(new JSONArray(json));
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    /**
     * Replaces the cache file with the items as a JSON array; if any item fails to serialize,
     * nothing is written.
     */
    public static void saveCache(List<NewsWithSource> list) {
        File file = cacheFile();
        if (file != null) {
            JSONArray array = new JSONArray();
            try {
                for (NewsWithSource news : list) {
                    array.put(news.toJson());
                }
                IOUtilities.saveToFile(file, array.toString(), "UTF-8");
            } catch (JSONException | IOException ex) {
            }
        }
    }

    /**
     * Deletes the news cache file; loadNews calls it when no sources are subscribed.
     */
    public static void clearCache() {
        File file = cacheFile();
        if (file != null) {
            IOUtilities.deleteFile(file);
        }
    }

    private static File cacheFile() {
        return AppEnvironment.getInstance().getSubscribedSourceNewsFile();
    }
}
