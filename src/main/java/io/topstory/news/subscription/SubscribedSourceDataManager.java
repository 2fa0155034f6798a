/*
 * Keeps the latest news for each subscribed source in an in-memory map keyed by packed source id
 * and type, mirrored to a JSON cache file, and refreshes that map from the server on a background
 * task. A refresh may first fetch a default source list into the database, which repeats until one
 * fetch succeeds for the current language tag. It then compares the database sources with the last
 * successfully refreshed set and requests news when the refresh is manual, five minutes have
 * passed, or the set changed. Server results pass through invalid-item removal, up-count
 * carry-over and cache replacement, and are then saved to file and handed to the listener.
 * Separately, a red-dot state is pushed to observers as a boolean, driven by a lightweight news
 * request and a per-language new-user preference.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.NewsTabManager;
import io.topstory.news.AppEnvironment;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.PairKey;
import io.topstory.news.subscription.data.SourceNews;
import io.topstory.news.subscription.data.SubscribedSource;
import io.topstory.news.util.NewsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Manage the data of subscribed sources
 * Store data received from api to local file
 */
public class SubscribedSourceDataManager extends Observable {

    /**
     * 300 * 1000 ms is five minutes; automatic refreshes within this window are skipped unless the
     * source set changed.
     */
    private static final long REFRESH_INTERVAL = 300 * 1000L;

    /**
     * Lazily created by getInstance and cleared by release, so the next getInstance builds a fresh
     * instance and rereads the cache file.
     */
    private static SubscribedSourceDataManager instance;
    private SubscriptionListener listener;
    /**
     * Guards every read and write of newsBySourceId; the map itself is volatile because
     * rebuildCache replaces it with a new array.
     */
    private Object lock;
    /**
     * Keys come from PairKey.packKey(srcId, srcType) through getSourceKey, or from
     * PairKey.getPackedKey, so both must yield the same value for lookups to hit.
     */
    private volatile LongSparseArray<SourceNews> newsBySourceId;

    Context context;
    /**
     * Source list of the last successful refresh, compared against the database to detect changes;
     * null until the first success.
     */
    List<PairKey> sources;
    /**
     * Starts at 0, so the first automatic refresh always passes the interval check because the
     * current time minus 0 exceeds 300000.
     */
    long lastRefreshTime;
    /**
     * -1 means not yet determined, 0 hidden and 1 shown; observers receive it as the boolean
     * redDotStatus == 1.
     */
    private int redDotStatus;

    /**
     * Double-checked locking; only the context from the first call is kept, and later calls ignore
     * their argument.
     */
    public static SubscribedSourceDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscribedSourceDataManager.class) {
                if (instance == null) {
                    instance = new SubscribedSourceDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: checkUserStatus stores the new-user flag before showRedDotIfNewUser reads it,
     * and initCache fills the map before any refresh can look entries up.
     */
    private SubscribedSourceDataManager(Context context) {
        this.context = context;
        lock = new Object();
        redDotStatus = -1;
        checkUserStatus(context);
        initCache();
        showRedDotIfNewUser();
    }

    /**
     * Writes the cached news for the current database sources to the file before dropping the
     * singleton, so the next instance starts from it.
     */
    public static void release() {
        if (instance != null) {
            instance.deleteObservers();
            saveCache(instance.getSourceNews());
            instance = null;
        }
    }

    /**
     * The work runs on TaskExecutor at low priority; the synchronized modifier covers only posting
     * the task, not the refresh itself.
     */
    public synchronized void refresh(final int refreshType) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Whether the default fetch succeeds or fails, refreshIfStale runs afterwards from
                // its callback.
                if (shouldLoadDefaultSource(context)) {
                    loadFromServer(refreshType);
                } else {
                    refreshIfStale(refreshType);
                }
            }
        }, TaskPriority.LOW);
    }

    /**
     * Cached news in database order, skipping sources with no cached entry; null when the database
     * returns null.
     */
    public List<SourceNews> getSourceNews() {
        return toSourceNews(loadSourcesFromDb());
    }

    /**
     * Clears the up count of the cached entry matching the source's packed key; does nothing for
     * null or an uncached source.
     */
    public void touchSource(BaseSource currentSub) {
        if (currentSub != null) {
            synchronized (lock) {
                SourceNews sn = newsBySourceId.get(getSourceKey(currentSub));
                if (sn != null) {
                    SubscribedSource subscribedSource = sn.getSource();
                    if (subscribedSource != null) {
                        subscribedSource.resetUpCount();
                    }
                }
            }
        }
    }

    /**
     * When the state is already known, a newly added observer is told at once, though
     * notifyObservers also reaches every other registered observer.
     */
    public void subscribe(Observer observer) {
        super.addObserver(observer);
        if (redDotStatus != -1) {
            setChanged();
            notifyObservers(redDotStatus == 1);
        }
    }

    /**
     * Moves a shown dot to hidden, leaves an undetermined one alone, and clears the new-user flag;
     * observers get false once if either changed.
     */
    public void resetRedDot() {
        boolean changed = false;
        if (redDotStatus != -1 && redDotStatus != 0) {
            redDotStatus = 0;
            changed = true;
        }
        if (isNewUser(context)) {
            setNewUser(context, false);
            changed = true;
        }
        if (changed) {
            setChanged();
            notifyObservers(false);
        }
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    public static boolean hasSubscribedSource(List<NewsTab> tabs) {
        return indexOfSubscription(tabs) >= 0;
    }

    /**
     * Linear scan for the first tab whose type equals the subscription channel value; -1 for a
     * null list or no match.
     */
    public static int indexOfSubscription(List<NewsTab> tabs) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).type == NewsChannel.SUBSCRIPTION.getValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * On success the defaults are stored in the database and synced before refreshing; on error
     * nothing is marked, so the next refresh tries the defaults again.
     */
    private void loadFromServer(final int refreshType) {
        SubscriptionRequestWrapper.getInstance().requestSubscribedSourceList(-2,
                NewsOrigin.SUBSCRIPTION_USER.getValue(), new JsonArrayCallback() {
                    @Override
                    public void onRequestError(int errorCode, String errorMsg) {
                        refreshIfStale(refreshType);
                    }

                    @Override
                    public void onJsonArraySuccess(int statusCode, JSONArray response) {
                        // Marked before parsing, so even a response that yields no list stops
                        // further default fetches for this language tag.
                        markDefaultSourceLoaded(context);
                        List<BaseSource> list = BaseSource.listFromJson(response);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                NewsDbManager.getInstance()
                                        .addSubscriptionSource(context, list.get(i), false);
                            }
                            SubscriptionHelper.syncSubscriptions(list);
                        }
                        refreshIfStale(refreshType);
                    }
                });
    }

    /**
     * A missing or unparsable cache file leaves the map empty rather than null.
     */
    private void initCache() {
        List<SourceNews> list = readCacheFile();
        newsBySourceId = new LongSparseArray<>();
        if (list != null) {
            for (SourceNews i : list) {
                newsBySourceId.put(getSourceId(i), i);
            }
        }
    }

    private void showRedDotIfNewUser() {
        if (isNewUser(context)) {
            setRedDotStatus(1);
        }
    }

    private void setRedDotStatus(int status) {
        // Applies only while the status is still -1, so the first call wins; afterwards only
        // resetRedDot changes the status.
        if (this.redDotStatus == -1 && this.redDotStatus != status) {
            this.redDotStatus = status;
            setChanged();
            notifyObservers(this.redDotStatus == 1);
        }
    }

    final List<PairKey> loadSourcesFromDb() {
        return NewsDbManager.getInstance().getSubscriptionFeatures(context);
    }

    /**
     * Compares as sets through contains, so order and duplicates are ignored: [A,B] against [B,A]
     * or [A,A] against [A] is unchanged, [A] against [A,B] is changed.
     */
    private boolean sourcesChanged(List<PairKey> sources, List<PairKey> newSources) {
        if (sources == null && newSources == null) {
            return false;
        } else if ((sources == null && newSources != null) || (sources != null && newSources == null)) {
            return true;
        }

        for (PairKey key : sources) {
            if (!newSources.contains(key)) {
                return true;
            }
        }

        for (PairKey key : newSources) {
            if (!sources.contains(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks run in order: manual mode always refreshes, then the interval, then change detection.
     */
    private boolean shouldRefresh(int refreshMode, List<PairKey> oldSrc, List<PairKey> newSrc) {
        if (refreshMode == RefreshMode.MANUAL.ordinal()) {
            return true;
        }
        // Example: last refresh at 1000000 ms and now 1250000 gives 250000, below 300000, so the
        // decision falls to sourcesChanged.
        if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL) {
            return true;
        }
        return sourcesChanged(oldSrc, newSrc);
    }

    private void refreshIfStale(int refreshType) {
        List<PairKey> list = loadSourcesFromDb();
        // The database list goes in as the old set and the last refreshed set as the new one;
        // sourcesChanged is symmetric, so this order has no effect.
        if (shouldRefresh(refreshType, list, sources)) {
            doRefresh(refreshType, list);
        }
    }

    /**
     * Returns 0 when the map or its entry is absent, which fillUpdateTime treats as no cached
     * news.
     */
    private long getLastUpdateTime(long key) {
        synchronized (lock) {
            if (newsBySourceId == null) {
                return 0;
            }
            SourceNews sn = newsBySourceId.get(key);
            if (sn != null) {
                return sn.getLatestTime();
            }
            return 0;
        }
    }

    /**
     * Mutates and returns the same list: each key's range start becomes the cached latest time, or
     * Long.MAX_VALUE when that time is 0 or below.
     */
    private List<PairKey> fillUpdateTime(List<PairKey> features) {
        if (features == null) {
            return null;
        }
        for (PairKey item : features) {
            long updateTime = getLastUpdateTime(item.getPackedKey());
            item.setRangeStart(updateTime > 0 ? updateTime : Long.MAX_VALUE);
        }
        return features;
    }

    /**
     * Removes in place; the index advances only when an item is kept because remove shifts later
     * items left, e.g. [A,null,null,B] keeps A, drops both nulls, then reaches B at index 1.
     */
    public static void removeInvalid(List<SourceNews> news) {
        if (news == null || news.size() == 0) {
            return;
        }
        int index = 0;
        while (index < news.size()) {
            SourceNews sn = news.get(index);
            if (sn == null || sn.getSource() == null) {
                news.remove(index);
            } else {
                index++;
            }
        }
    }

    /**
     * Keeps cached entries only for sources still in the list, so news of removed sources is
     * dropped while the rest survives a failed request.
     */
    private void rebuildCache(List<PairKey> newSources) {
        synchronized (lock) {
            LongSparseArray<SourceNews> cache = new LongSparseArray<>();
            for (PairKey key : newSources) {
                long lid = key.getPackedKey();
                SourceNews sn = newsBySourceId.get(lid);
                if (sn != null) {
                    cache.put(lid, sn);
                }
            }
            newsBySourceId = cache;
        }
    }

    /**
     * Null input gives null; sources without a cached entry are skipped rather than added as null.
     */
    private List<SourceNews> toSourceNews(List<PairKey> sources) {
        if (sources == null) {
            return null;
        }
        synchronized (lock) {
            List<SourceNews> ret = new ArrayList<>();
            for (PairKey key : sources) {
                SourceNews sn = newsBySourceId.get(key.getPackedKey());
                if (sn != null) {
                    ret.add(sn);
                }
            }
            return ret;
        }
    }

    /**
     * Adds each source's previous up count to the new item, e.g. cached 2 plus server 3 gives 5;
     * must run before refreshCache replaces the old entries.
     */
    private void fillUnreadCount(List<SourceNews> news) {
        synchronized (lock) {
            if (news != null && news.size() > 0) {
                for (SourceNews sn : news) {
                    SourceNews old = newsBySourceId.get(getSourceId(sn));
                    int count = 0;
                    if (old != null) {
                        count = old.getSource().getUpCount();
                    }
                    sn.getSource().addUpCount(count);
                }
            }
        }
    }

    /**
     * Clears and refills in place, so sources missing from the response lose their entry; with
     * duplicate keys the later item wins.
     */
    private void refreshCache(List<SourceNews> news) {
        synchronized (lock) {
            newsBySourceId.clear();
            if (news != null && news.size() > 0) {
                for (SourceNews sn : news) {
                    long lid = getSourceId(sn);
                    newsBySourceId.put(lid, sn);
                }
            }
        }
    }

    /**
     * Runs only while the state is undetermined; a failed request leaves it at -1, so a later call
     * tries again.
     */
    public void updateRedDot() {
        if (redDotStatus != -1) {
            return;
        }
        Log.d("SubscribedSourceDataManager", "updateRedDotStatus request");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<PairKey> list = loadSourcesFromDb();
                SubscriptionRequestWrapper.getInstance().requestSubscribed(
                        fillUpdateTime(list), 0, new JsonArrayCallback() {
                            @Override
                            public void onRequestError(int errorCode, String errorMsg) {
                                Log.d("SubscribedSourceDataManager", "updateRedDotStatus request onFailure");
                            }

                            @Override
                            public void onJsonArraySuccess(int statusCode, JSONArray response) {
                                Log.d("SubscribedSourceDataManager", "updateRedDotStatus request onSuccess");
                                List<SourceNews> list = SourceNews.listFromJson(response);
                                removeInvalid(list);
                                refreshRedDot(list);
                            }
                        });
            }
        }, TaskPriority.LOW);
    }

    /**
     * Shown if any item has a positive up count, otherwise hidden; summing stops once positive,
     * e.g. counts [0,0,2,5] stop at the third item with 2.
     */
    final void refreshRedDot(List<SourceNews> newsList) {
        if (newsList == null || newsList.size() == 0) {
            setRedDotStatus(0);
        } else {
            int count = 0;
            for (SourceNews sn : newsList) {
                count += sn.getSource().getUpCount();
                if (count > 0) {
                    break;
                }
            }
            if (count > 0) {
                setRedDotStatus(1);
            } else {
                setRedDotStatus(0);
            }
        }
    }

    /**
     * Only a non-empty list triggers onRefreshStart and a request; the empty branch goes straight
     * to notifyRefreshed.
     */
    private void doRefresh(final int refreshType, final List<PairKey> list) {
        if (list != null && list.size() > 0) {
            Log.d("SubscribedSourceDataManager", "doRefresh request");
            notifyRefreshStart(refreshType);
            SubscriptionRequestWrapper.getInstance().requestSubscribed(
                    fillUpdateTime(list), 3, new JsonArrayCallback() {
                        @Override
                        public void onRequestError(int errorCode, String msg) {
                            Log.d("SubscribedSourceDataManager", "doRefresh request onFailure");
                            // Failure hands the listener the cached news for the current database
                            // sources and trims the map to them, but leaves sources and
                            // lastRefreshTime alone so the next automatic call retries.
                            List<SourceNews> items = toSourceNews(list);
                            rebuildCache(list);
                            notifyRefreshed(false, refreshType, items);
                        }

                        @Override
                        public void onJsonArraySuccess(int statusCode, JSONArray response) {
                            Log.d("SubscribedSourceDataManager", "doRefresh request onSuccess");
                            // Only success records the source set and timestamp that later
                            // staleness checks compare against.
                            sources = list;
                            lastRefreshTime = System.currentTimeMillis();
                            List<SourceNews> newsList = SourceNews.listFromJson(response);
                            removeInvalid(newsList);
                            // Must precede refreshCache, since it reads the old entries that
                            // refreshCache clears.
                            fillUnreadCount(newsList);
                            refreshCache(newsList);
                            notifyRefreshed(true, refreshType, newsList);
                        }
                    });
        } else {
            // With no sources the map is emptied and success is reported with a null list, which
            // also rewrites the cache file.
            this.sources = list;
            newsBySourceId.clear();
            notifyRefreshed(true, refreshType, null);
        }
    }

    /**
     * Saves to file before notifying, so the file matches what the listener was given, including
     * on failure.
     */
    private void notifyRefreshed(boolean success, int refreshMode, List<SourceNews> list) {
        saveCache(list);
        if (listener != null) {
            listener.onRefreshFinished(success, refreshMode, list);
        }
    }

    private void notifyRefreshStart(int refreshMode) {
        if (listener != null) {
            listener.onRefreshStart(refreshMode);
        }
    }

    /**
     * Preference keys carry the language tag, so each language tracks default loading, new-user
     * and status-check flags separately.
     */
    public static void markDefaultSourceLoaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit()
                .putBoolean("LoadDefaultSource_" + NewsUtil.getLanguageTag(), false);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public static boolean shouldLoadDefaultSource(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        // Defaults to true, so defaults are fetched until markDefaultSourceLoaded stores false.
        return sp.getBoolean("LoadDefaultSource_" + NewsUtil.getLanguageTag(), true);
    }

    public static void setNewUser(Context context, boolean newUser) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit()
                .putBoolean("new_user_" + NewsUtil.getLanguageTag(), newUser);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    private static boolean isNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        // Defaults to true, so a language with no stored value counts as a new user.
        return sp.getBoolean("new_user_" + NewsUtil.getLanguageTag(), true);
    }

    /**
     * Runs once per language tag: the user is new when no cached tab has the subscription type.
     */
    private void checkUserStatus(Context context) {
        if (needsUserStatusCheck(context)) {
            List<NewsTab> tabs = NewsTabManager.loadLocalCacheTabs();
            boolean isNewUser = !hasSubscribedSource(tabs);
            setNewUser(context, isNewUser);
            markUserStatusChecked(context);
        }
    }

    public static void markUserStatusChecked(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit()
                .putBoolean("check_user_status_" + NewsUtil.getLanguageTag(), false);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public static boolean needsUserStatusCheck(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        return sp.getBoolean("check_user_status_" + NewsUtil.getLanguageTag(), true);
    }


    /**
     * Returns true regardless of the context.
     */
    public static boolean isFeatureEnabled(Context context) {
        return true;
    }

    public static void setTabGuideShown(Context context, boolean shown) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        // Unlike the other keys here, this one has no language suffix, so it is shared across
        // languages.
        SharedPreferences.Editor editor = sp.edit().putBoolean("has_show_tab_guide", shown);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    /**
     * Null when the file is missing or its content is not a valid JSON array.
     */
    private static List<SourceNews> readCacheFile() {
        List<SourceNews> list = null;
        File file = getCacheFile();
        if (file.exists()) {
            String content = IOUtilities.readFile(file.getAbsolutePath());
            try {
                JSONArray array = new JSONArray(content);
                list = SourceNews.listFromJson(array);
            } catch (JSONException e) {
                // ignore
            }
        }
        return list;
    }

    private static void saveCache(List<SourceNews> news) {
        JSONArray array = SourceNews.listToJson(news);
        writeCacheFile(array);
    }

    /**
     * Static synchronization serializes writes from any thread; a null array is written as an
     * empty array and IOException is swallowed.
     */
    private synchronized static void writeCacheFile(JSONArray array) {
        File file = getCacheFile();
        if (file == null) {
            return;
        }
        if (array == null) {
            array = new JSONArray();
        }
        try {
            IOUtilities.saveToFile(file, array.toString(), "UTF-8");
        } catch (IOException e) {
            // ignore
        }
    }

    private static File getCacheFile() {
        return AppEnvironment.getInstance().getSubscriptionSourceNewsFile();
    }

    public static long getSourceId(SourceNews sn) {
        return getSourceKey(sn.getSource());
    }

    /**
     * The same packed key is used for cache map lookups and for the keys that fillUpdateTime and
     * rebuildCache read.
     */
    public static long getSourceKey(BaseSource s) {
        return PairKey.packKey(s.getSrcId(), s.getSrcType());
    }

}
