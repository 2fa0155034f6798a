/*
 * Backs a news list view for one tab: it holds the rows, merges incoming batches at the top or
 * bottom, and builds a row view for each position. Duplicate ids either replace the old row or are
 * dropped, and native ads are spliced in through AdvertManager after every merge. A refresh hint
 * row may follow a large top batch. Each merge also widens the min/max id ranges that
 * pickRequestId reads to choose where the next request starts. Refreshes and loads each run
 * through their own TabRefresher, and getNewsAfter and loadNewsAfter serve slices that follow a
 * given id. getCount answers from cachedCount, which the notify overrides reset.
 */
package io.topstory.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsania.util.Assert;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.ChannelType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsItemMarker;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.data.TabKind;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.exchangerate.data.ExchangeRateNews;
import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.guide2.GuideEventType;
import io.topstory.news.ranking.NewsListRankingHelper;
import io.topstory.news.ranking.RankingNewsItemView;
import io.topstory.news.reminder.ReminderListener;
import io.topstory.news.reminder.TopReminderView;
import io.topstory.news.resources.AppResources;
import io.topstory.news.session.NewsSession;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.util.JsonResponses;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.OlympicNewsHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.WeatherHelper;
import io.topstory.news.view.BigVideoNewsItemView;
import io.topstory.news.view.ExchangeRateView;
import io.topstory.news.view.ImageNewsCardView;
import io.topstory.news.view.ImageNewsView;
import io.topstory.news.view.MultiImageNewsItemView;
import io.topstory.news.view.NewsCardView;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.view.NewsItemView;
import io.topstory.news.view.RecommendSourceView;
import io.topstory.news.view.RecommendSubscriptionView;
import io.topstory.news.view.RefreshButtonView;
import io.topstory.news.view.SimpleNewsItemView2;
import io.topstory.news.view.TextNewsView;
import io.topstory.news.view.VideoNewsItemView;
import io.topstory.news.view.WeatherView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "NewsAdapter";

    /**
     * Card-type values used for view recycling: getItemViewType returns a position's index in this
     * array, and getViewTypeCount returns its length of 11.
     */
    private static final int[] viewTypes = new int[] { //
            NewsCardType.NONE.getValue(), //
            NewsCardType.ATLAS.getValue(), //
            NewsCardType.BIG.getValue(), //
            NewsCardType.MULTI.getValue(), //
            NewsCardType.SINGLE.getValue(), //
            NewsCardType.FUNNY.getValue(), //
            NewsCardType.ATLAS_CARD.getValue(), //
            NewsCardType.GROUP.getValue(), //
            NewsCardType.TOPIC.getValue(), //
            NewsCardType.VIDEO.getValue(), //
            NewsCardType.VIDEO_BIG.getValue() //
    };

    NewsSession dataSource;

    Context context;

    /**
     * Rows in display order, including ads and the refresh hint. For ranking channels updateNews
     * replaces the whole list.
     */
    List<News> news = new ArrayList<News>();
    /**
     * Replaced on each computeChangedNews call and returned by getChangedNews.
     */
    private List<News> changedNews = new ArrayList<News>();

    /**
     * Task created with the true flag and a refresh mode by startRefreshTask.
     */
    TabRefresher refreshTask;

    /**
     * Task created with the false flag by startLoad. It is kept apart from refreshTask, so a load
     * and a refresh are throttled separately.
     */
    TabRefresher loadTask;

    /**
     * Incremented once per non-empty prependNews or appendNews and reported by logRefresh.
     */
    int updateCount;

    /**
     * Ids that addNews has accepted. An id can stay here after its row leaves news, for example
     * after a reminder is closed, so the merge paths look the row up again with findNewsById.
     */
    private Set<Long> newsIds = new HashSet<Long>();

    NewsTab channel;

    private DislikeDialog actionPopup;

    private View.OnClickListener clickListener;

    /**
     * Value returned by getCount. Both notify overrides refresh it, and zero means it must be
     * recomputed.
     */
    private int cachedCount;

    /**
     * Id ranges kept by updateFetchIds, one pair for HOT_SOURCE items and one pair for every other
     * tag except OPERATION_RECOMMEND.
     */
    long hotMinId;
    long hotMaxId;
    long normalMinId;
    long normalMaxId;

    /**
     * Set to -1 by updateNews, incremented by prependNews after the first load, and forced from -1
     * to 0 by prependNews.
     */
    private int pendingOffset;
    private int retainedCount;

    /**
     * Stays true until the first prependNews. While it is true, refreshes do not post a guide
     * event and no refresh hint is inserted.
     */
    boolean firstLoad = true;
    /**
     * Passed to every row view when it binds a news item.
     */
    private NewsImageListener displayConfig = new NewsImageListener();

    /**
     * Cleared by updateNews with data or by the first logRefresh in channel 0, so logRefresh
     * tracks at most once.
     */
    private boolean awaitingFirstRefresh = true;
    /**
     * Set when a hint is inserted and cleared when the hint row is first built, so
     * reportRefreshShow fires once per insertion.
     */
    private boolean hasRefreshHint;
    private int refreshHintPosition = -1;

    /**
     * Decides whether rows get an action button; topic rows never get one.
     */
    private boolean showHint = false;

    private boolean showFetchTime;
    /**
     * Reminder ids already tracked as shown, so each reminder's show event is sent once.
     */
    private Set<Long> shownReminderIds = new HashSet<Long>();
    private ReminderListener featureListener = new ReminderListener() {

        @Override
        public void onEnter(String url, int id) {
            UrlCommand.create(getContext(), url, NewsOrigin.NEW_FEATURE_DIALOG.getValue()).execute();
        }

        @Override
        public void onClose(int position) {
            // Removes by position straight from news, without touching newsIds;
            // notifyDataSetChanged then refreshes cachedCount.
            news.remove(position);
            notifyDataSetChanged();
        }
    };
    NewsListListener listener;

    public NewsAdapter(NewsSession dataSource, NewsTab channel) {
        this.context = dataSource.getContext();
        this.dataSource = dataSource;
        this.channel = channel;
        // Action buttons are off for FUNNY and VIDEO channels, for ranking channels, and when the
        // resource flag is false.
        this.showHint = channel.type != NewsChannel.FUNNY.getValue()
                && channel.type != NewsChannel.VIDEO.getValue()
                && context.getResources().getBoolean(AppResources.bool.has_recommend_reason_config)
                && !NewsListRankingHelper.isRankingNews(channel);
        // Fetch time is only shown in channel 0.
        this.showFetchTime = channel != null && channel.id == 0;
        // The session is enabled only when fetch times are shown, which means channel 0.
        this.dataSource.setEnabled(showFetchTime);

    }

    public List<News> getNewsList() {
        return news;
    }

    /**
     * Null or empty data still notifies observers. Ranking channels take the list as given, with
     * no dedupe, ads or hint.
     */
    public void updateNews(List<News> data) {
        if (data != null && data.size() > 0) {
            // start from zero;
            pendingOffset = -1;
            awaitingFirstRefresh = false;
            if (NewsListRankingHelper.isRankingNews(channel)) {
                news = data;
            } else {
                prependNews(data);
            }
        }
        notifyDataSetChanged();
    }

    public long getLastUpdateTime() {
        return dataSource.getLastUpdateTime();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        dataSource.setLastUpdateTime(lastUpdateTime);
    }

    /**
     * Clears the session cache; channel 0 also cancels any weather load in progress.
     */
    public void reset() {
        dataSource.clearCache();
        if (channel.id == 0) {
            WeatherHelper.getInstance().cancelLoading();
        }
    }

    /**
     * Sends one count event for channel 0, labeled by whether a pull-down started it, carrying the
     * number of merges so far.
     */
    public void logRefresh(boolean isDownPullRefresh) {
        if (channel.id == 0 && awaitingFirstRefresh) {
            awaitingFirstRefresh = false;
            TrackHelper.trackNewslistCount(isDownPullRefresh ? "refresh_startclick" : "refresh_endsession", updateCount);
        }
    }

    /**
     * Walks data from last to first and inserts each item at index 0, so the batch keeps its order
     * at the top. For example, [A,B,C] inserts C, then B, then A, giving [A,B,C,old...].
     */
    private synchronized void prependNews(List<News> data) {

        if (data != null && !data.isEmpty()) {
            int addCount = 0;
            // Keeps the previous flag before clearing the field; the pendingOffset step and
            // insertRefreshHint both need to know whether this is the first load.
            boolean firstLoad = this.firstLoad;
            this.firstLoad = false;
            int validItems = data.size();
            // add items from last to first
            for (int i = data.size() - 1; i >= 0; i--) {
                News item = data.get(i);
                // A known id whose row still exists is moved to the top as the new item. A known
                // id whose row is gone is dropped and no longer counts as a valid new row.
                if (newsIds.contains(item.getNewsId())) {
                    News oldNews = findNewsById(item.getNewsId());
                    if (oldNews != null) {
                        news.remove(oldNews);
                        news.add(0, item);
                        addCount++;
                    } else {
                        --validItems;
                    }

                    Log.e(TAG, "Duplicate News received %s", item.getNewsId());
                } else {
                    addNews(item, 0);
                    addCount++;
                }

                if (item instanceof ExchangeRateNews) {
                    TrackHelper.trackExchangeRate("show", "in_recommendation");
                }
            }

            if (!firstLoad) {
                pendingOffset++;
            }

            // insert ads into the list
            List<NewsItemMarker> newsHolder = new ArrayList<NewsItemMarker>();
            for (News item : news) {
                newsHolder.add(item);
            }
            AdvertManager advertManager = AdvertManager.getInstance();
            if (advertManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                // The true flag marks insertion at the top, and addCount tells the ad manager how
                // many new rows arrived.
                advertManager.insertAds(context, newsHolder, true, addCount, isMediaChannel());
            }
            news.clear();
            for (NewsItemMarker item : newsHolder) {
                news.add((News)item);
            }

            if (pendingOffset == -1) {
                pendingOffset = 0;
            }

            // validItems counts the new rows now at the top, so the hint goes just after them.
            insertRefreshHint(firstLoad, validItems);

            // Ranges come from the raw batch, so ads inserted above do not affect them.
            updateFetchIds(data);
            updateCount ++;
        }
    }

    /**
     * VIDEO, ATLAS and FUNNY channels count as media; the flag is passed to the ad manager.
     */
    private boolean isMediaChannel() {
        return channel != null
                && (channel.type == NewsChannel.VIDEO.getValue()
                || channel.type == NewsChannel.ATLAS.getValue()
                || channel.type == NewsChannel.FUNNY.getValue());
    }

    /**
     * No hint on tablets, in landscape, on the first load or for fewer than 5 new rows. The hint
     * index is the new-row count plus the ads among them; for example, 6 new rows with 2 ads in
     * the first 6 positions puts the hint at 8.
     */
    private void insertRefreshHint(boolean firstLoad, int addCount) {
        if (NewsUtil.isTablet(context)
                || firstLoad || addCount < 5
                || DisplayManager.isLandscape(context)) {
            return;
        }

        // Any existing hint at or after the new rows is taken out first and reused, so only one
        // hint sits in the list, and the ad count below is taken without it.
        News hint = removeRefreshHint(addCount);
        int adCount = countAdvertsBefore(addCount);
        int insertIndex = addCount + adCount;
        if (hint == null) {
            hint = new News(0L, NewsUtil.getLanguageTag());
            hint.setType(NewsCardType.REFRESH_HINT.getValue());
        }
        this.hasRefreshHint = true;
        this.refreshHintPosition = insertIndex;
        news.add(insertIndex, hint);
    }

    /**
     * Removes and returns the first hint at or after start, or null when there is none.
     */
    private News removeRefreshHint(int start) {
        for (int i = start; i < news.size(); i ++) {
            if (NewsCardType.isRefreshHint(news.get(i))) {
                return news.remove(i);
            }
        }
        return null;
    }

    /**
     * Widens the window until it holds no more ads, because each ad pushes a news row further
     * down. For threshold 6, with 2 ads in [0,6) and 1 in [6,8): count 2, then window [6,8) adds
     * 1, then [8,9) adds none, giving 3. Windows are clipped to the list size.
     */
    private int countAdvertsBefore(int threshold) {
        int adCount = 0, oldThreshold = 0;
        while (true) {
            int count = 0;
            int min = Math.min(news.size(), threshold);
            for (int i = oldThreshold; i < min; i ++) {
                if (news.get(i) instanceof BaseAdvertNews) {
                    count ++;
                }
            }

            if (count <= 0) {
                break;
            }

            adCount += count;
            oldThreshold = threshold;
            threshold += count;
        }
        return adCount;
    }

    /**
     * Adds items to the end in batch order. A known id whose row still exists is moved to the end
     * as the new item; a known id without a row is skipped. Unlike prependNews, this adds no hint
     * and leaves pendingOffset alone.
     */
    synchronized void appendNews(List<News> data) {
        if (data != null && !data.isEmpty()) {
            int addCount = 0;
            for (News item : data) {
                if (newsIds.contains(item.getNewsId())) {
                    News oldNews = findNewsById(item.getNewsId());
                    if (oldNews != null) {
                        news.remove(oldNews);
                        news.add(item);
                        addCount++;
                    }

                    Log.e(TAG, "Duplicate News received %s", item.getNewsId());
                    continue;
                }
                addNews(item, -1);
                addCount++;
            }

            // insert ads into the list
            List<NewsItemMarker> newsHolder = new ArrayList<NewsItemMarker>();
            for (News item : news) {
                newsHolder.add(item);
            }

            AdvertManager advertManager = AdvertManager.getInstance();
            if (advertManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                // The false flag marks insertion at the bottom.
                advertManager.insertAds(context, newsHolder, false, addCount, isMediaChannel());
            }
            news.clear();
            for (NewsItemMarker item : newsHolder) {
                news.add((News)item);
            }

            updateFetchIds(data);
            updateCount++;
        }
    }

    /**
     * An index of -1 appends; any other index inserts there. The id is recorded only when the item
     * is kept.
     */
    private void addNews(News item, int index) {
        if (shouldSkipNews(item)) {
            return;
        }
        newsIds.add(item.getNewsId());
        if (index == -1) {
            news.add(item);
        } else {
            news.add(index, item);
        }
    }

    /**
     * In FUNNY channels, items are dropped unless their type is the FUNNY tab kind and they have a
     * video id. Every other channel keeps all items.
     */
    private boolean shouldSkipNews(News item) {
        return channel.type == NewsChannel.FUNNY.getValue() && (item.getType() != TabKind.FUNNY.getValue() || TextUtils.isEmpty(item.getVideoId()));
    }

    /**
     * Max ids only grow. A min takes the batch's min unless the stored min is positive and not
     * larger; for example, a stored 100 with a batch min of 80 becomes 80, while a batch min of
     * 120 keeps 100. A batch with no matching items yields (Long.MAX_VALUE, -1), which leaves max
     * unchanged and a positive min unchanged, but turns a zero min into Long.MAX_VALUE.
     */
    private void updateFetchIds(List<News> data) {
        Pair<Long, Long> normalData = findIdRange(data, ChannelType.NORMAL);
        normalMaxId = normalData.second > normalMaxId ? normalData.second : normalMaxId;
        normalMinId = normalData.first >= normalMinId && normalMinId > 0 ? normalMinId : normalData.first;
        Pair<Long, Long> hotData = findIdRange(data, ChannelType.HOT_SOURCE);
        hotMaxId = hotData.second > hotMaxId ? hotData.second : hotMaxId;
        hotMinId = hotData.first >= hotMinId && hotMinId > 0 ? hotMinId : hotData.first;
    }

    /**
     * 根据id，寻找adapter中是否有对应news
     */
    public synchronized News findNewsById(long newsId){
        for (News item : news){
            if (item.getNewsId() == newsId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Skips ads and hint rows. OPERATION_RECOMMEND items are excluded from both groups, HOT_SOURCE
     * matches only its own tag, and NORMAL matches every other tag. With no matches the result is
     * (Long.MAX_VALUE, -1).
     */
    private Pair<Long, Long> findIdRange(List<News> data, ChannelType channelType) {
        long minId = Long.MAX_VALUE;
        long maxId = -1;
        for (News item : data) {
            if (BaseAdvertNews.isAdvert(item) || NewsCardType.isRefreshHint(item)) {
                continue;
            }
            boolean isValidChannelType =
                    item.getTag() != ChannelType.OPERATION_RECOMMEND
                    && (
                            (channelType == ChannelType.HOT_SOURCE && item.getTag() == ChannelType.HOT_SOURCE)
                            || (channelType == ChannelType.NORMAL && item.getTag() != ChannelType.HOT_SOURCE)
                    );
            if (isValidChannelType) {
                minId = Math.min(minId, item.getNewsId());
                maxId = Math.max(maxId, item.getNewsId());
            }
        }
        return new Pair<Long, Long>(minId, maxId);
    }

    /**
     * cachedCount is refreshed before observers are told, so their getCount calls see the new
     * size.
     */
    @Override
    public void notifyDataSetChanged() {
        cachedCount = news.size();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedCount = news.size();
        super.notifyDataSetInvalidated();
    }

    /**
     * A cached zero is treated as unknown, so an empty list is re-measured on every call. Changes
     * made to news without a notify call are not seen while the cache is positive.
     */
    @Override
    public synchronized int getCount() {
        if (cachedCount > 0) {
            return cachedCount;
        }
        cachedCount = news.size();
        return cachedCount;
    }

    /**
     * An out-of-range position throws from the list, and a null row fails the assertion.
     */
    public synchronized News getNewsAt(int position) {
        News item = news.get(position);
        Assert.assertNotNull(item);
        return item;
    }

    @Override
    public Object getItem(int position) {
        return getNewsAt(position);
    }

    /**
     * The id doubles as the row id; hint rows carry id 0.
     */
    @Override
    public long getItemId(int position) {
        News n = getNewsAt(position);
        return n.getNewsId();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        return NewsUtil.indexOfValue(viewTypes, getViewType(position));
    }

    /**
     * Checks run in a fixed order: hint, ad, info type 5 reminder, weather in channel 0, then card
     * type. Some card branches bind their own view and return early; the rest share the binding at
     * the end.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean isLandscape = DisplayManager.isLandscape(context);
        News newsItem = getNewsAt(position);
        View itemView;

        if (NewsCardType.isRefreshHint(newsItem)) {
            if (!(convertView instanceof RefreshButtonView)) {
                convertView = new RefreshButtonView(context);
            }
            ((RefreshButtonView)convertView).onThemeChanged();
            itemView = convertView;
            if (hasRefreshHint) {
                hasRefreshHint = false;
                RefreshButtonView.reportRefreshShow();
            }
        } else if (BaseAdvertNews.isAdvert(newsItem)) { // ad
            // Channel feature is -1 when no channel is set.
            int feature = channel == null ? -1 : channel.feature;
            itemView = AdvertViews.createAdView(context, feature, (BaseAdvertNews) newsItem, convertView, displayConfig);
        } else if (newsItem.getInfoType() == 5) {
            Log.d(TAG, "Get new feature notice banner info , news info type : %d, news action_url : %s",
                    newsItem.getInfoType(), newsItem.getActionUrl());
            if (!(convertView instanceof TopReminderView)) {
                convertView = new TopReminderView(context);
            }
            final long newsId = newsItem.getNewsId();
            if (!shownReminderIds.contains(newsId)) {
                shownReminderIds.add(newsId);
                TrackUtil.trackPopupWindow("show", "top_reminding");
            }
            itemView = convertView;
            ((TopReminderView) itemView).bind(newsItem, position, featureListener);
        } else if (channel.id == 0 && newsItem instanceof WeatherNews) {
            WeatherView rw;
            if (!(convertView instanceof WeatherView)) {
                rw = new WeatherView(getContext());
                convertView = rw;
            } else {
                rw = (WeatherView) convertView;
            }
            itemView = convertView;
            rw.setMoreClickListener(clickListener);
            // With a saved city, the weather view loads its own data. Otherwise it shows the last
            // refreshed city weather, or this row's item when there is none.
            if (LocationCityManager.loadCurrentCity(getContext()) != null) {
                rw.loadWeather();
            } else {
                News lastWeather = WeatherHelper.getRefreshCityWeather();
                if (lastWeather == null) {
                    lastWeather = newsItem;
                }
                rw.setWeather((WeatherNews) lastWeather);
            }
            rw.setExpanded(isLandscape);
        } else {
            // The channel type fixes the card type; only channels that map to UNKNOW classify each
            // item.
            int type = getNewsViewType(newsItem);

            if (type == NewsCardType.GROUP.getValue()) {
                itemView = getGroupView(convertView, isLandscape);
            } else if (type == NewsCardType.SINGLE.getValue() || useCompactLayout(isLandscape, type)) {
                if (type == NewsCardType.VIDEO.getValue() || type == NewsCardType.VIDEO_BIG.getValue()) {
                    TrackHelper.trackVideo("show", null);
                    if (!(convertView instanceof ImageNewsCardView)) {
                        convertView = new ImageNewsCardView(context);
                    }
                    ((ImageNewsCardView)convertView).applyCompactLayout(isLandscape, type == NewsCardType.NONE.getValue());
                } else {
                    if (!(convertView instanceof ImageNewsView)) {
                        convertView = new ImageNewsView(context);
                    }
                    ((ImageNewsView)convertView).applyCompactLayout(isLandscape, type == NewsCardType.NONE.getValue());
                }

                itemView = convertView;
            } else {
                if (type == NewsCardType.NONE.getValue()) {
                    if (!(convertView instanceof TextNewsView)) {
                        convertView = new TextNewsView(context);
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.MULTI.getValue()) {
                    if (!(convertView instanceof MultiImageNewsItemView)) {
                        convertView = new MultiImageNewsItemView(context);
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.ATLAS.getValue() || type == NewsCardType.ATLAS_CARD.getValue()) {
                    NewsItemView singleImageNewsItemView;
                    if (!(convertView instanceof NewsItemView)) {
                        singleImageNewsItemView = new NewsItemView(context);
                        convertView = singleImageNewsItemView;
                    } else {
                        singleImageNewsItemView = (NewsItemView) convertView;
                    }
                    // Rows in channel 0 use the expanded state. This branch binds with isLandscape
                    // itself and returns early, so it skips the shared binding.
                    singleImageNewsItemView.setExpandedState(channel.id == 0);
                    singleImageNewsItemView.bindNews(newsItem, displayConfig, isLandscape);
                    singleImageNewsItemView.setActionButton(showHint, position, this);
                    bindTimeStamp(newsItem, singleImageNewsItemView);
                    itemView = singleImageNewsItemView;
                    return itemView;
                } else if (type == NewsCardType.BIG.getValue()) {
                    if (!(convertView instanceof SimpleNewsItemView2)) {
                        convertView = new SimpleNewsItemView2(context);
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.FUNNY.getValue()) {
                    if (!(convertView instanceof FunnyNewsItemView)) {
                        convertView = new FunnyNewsItemView(context);
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.TOPIC.getValue()) {
                    if (!(convertView instanceof NewsCardView)) {
                        convertView = new NewsCardView(context, 1);
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.VIDEO.getValue()) {
                    TrackHelper.trackVideo("show", null);
                    if (!(convertView instanceof ImageNewsCardView)) {
                        convertView = new ImageNewsCardView(context);
                    }

                    itemView = convertView;
                }  else if (type == NewsCardType.VIDEO_BIG.getValue()) {
                    TrackHelper.trackVideo("show", null);
                    BigVideoNewsItemView singleImageNewsItemView;
                    if (!(convertView instanceof BigVideoNewsItemView)) {
                        singleImageNewsItemView = new BigVideoNewsItemView(context);
                        convertView = singleImageNewsItemView;
                    } else {
                        singleImageNewsItemView = (BigVideoNewsItemView) convertView;
                    }
                    // Like the ATLAS branch, this one binds itself and returns, with channel 0
                    // rows shown full screen.
                    singleImageNewsItemView.setFullscreen(channel.id == 0);
                    singleImageNewsItemView.bindNews(newsItem, displayConfig, isLandscape);
                    singleImageNewsItemView.setActionButton(showHint, position, this);
                    bindTimeStamp(newsItem, singleImageNewsItemView);
                    itemView = singleImageNewsItemView;
                    return itemView;
                } else if (type == NewsCardType.NEW_VIDEO.getValue()) {
                    VideoNewsItemView videoNewsItemView;
                    if (!(convertView instanceof VideoNewsItemView)) {
                        videoNewsItemView = new VideoNewsItemView(context);
                        convertView = videoNewsItemView;
                    } else {
                        videoNewsItemView = (VideoNewsItemView) convertView;
                    }
                    // Binds with spacing and returns early, skipping the shared binding.
                    videoNewsItemView.bindNewsWithSpacing(newsItem, displayConfig, isLandscape);
                    videoNewsItemView.setActionButton(showHint, position, this);
                    bindTimeStamp(newsItem, videoNewsItemView);
                    itemView = videoNewsItemView;
                    return itemView;
                } else if (type == NewsCardType.RANKING.getValue()) {
                    if (!(convertView instanceof RankingNewsItemView)) {
                        convertView = new RankingNewsItemView(context);
                        ((RankingNewsItemView)convertView).applyLayoutFlags(isLandscape, newsItem.getCardType() == NewsCardType.NONE.getValue());
                    }
                    itemView = convertView;
                } else if (type == NewsCardType.EXCHANGE_RATE.getValue()) {
                    ExchangeRateView erv;
                    if (!(convertView instanceof ExchangeRateView)) {
                        erv = new ExchangeRateView(getContext());
                        convertView = erv;
                    } else {
                        erv = (ExchangeRateView) convertView;
                    }
                    // This branch shows the rates and returns without item binding or a time
                    // stamp.
                    ExchangeRateNews news = (ExchangeRateNews) newsItem;
                    erv.showRates(news.getRates(), true, isLandscape);
                    itemView = convertView;
                    return itemView;
                } else if (type == NewsCardType.OLYMPIC.getValue()) {
                    // The helper builds or reuses the view, so the shared binding is skipped.
                    return OlympicNewsHelper.createRecommendationView(convertView, getContext(), newsItem, isLandscape);
                } else {
                    // An unmatched type fails the assertion and falls back to convertView, which
                    // the shared binding below then casts.
                    Assert.assertTrue(false);
                    itemView = convertView;
                }

            }
            // Every view that reaches this point must implement NewsItemDisplay.
            NewsItemDisplay itemDisplay = (NewsItemDisplay) itemView;
            itemDisplay.bindNews(newsItem, displayConfig);
            itemDisplay.setActionButton(showHint && !newsItem.isTopic(), position, this);
            bindTimeStamp(newsItem, itemDisplay);
        }

        return itemView;
    }

    /**
     * Only channel 0 shows time stamps. A fetch time earlier than the publish date passes 0
     * instead; for example, fetch 1000 and publish 2000 gives 0.
     */
    private void bindTimeStamp(News newsItem, NewsItemDisplay itemDisplay) {
        if (showFetchTime) {
            if (newsItem.getFetchTime() < newsItem.getPubDate()) {
                Log.d(TAG, "FetchTime before than PubDate, so not show time stamp. FetchTime:%d, PubDate:%d", newsItem.getFetchTime(), newsItem.getPubDate());
                itemDisplay.setDuration(0);
            } else {
                itemDisplay.setDuration(newsItem.getFetchTime());
            }
        }
    }

    /**
     * Landscape uses the source view and portrait the subscription view, and each replaces a
     * convertView of the other class.
     */
    private View getGroupView(View convertView, boolean isLandscape) {
        if (isLandscape) {
            if (!(convertView instanceof RecommendSourceView)) {
                convertView = new RecommendSourceView(context);
            }
        } else {
            if (!(convertView instanceof RecommendSubscriptionView)) {
                convertView = new RecommendSubscriptionView(context);
            }
        }
        return convertView;
    }
    /**
     * True only in landscape on NORMAL channels, for non-negative types other than exchange rate
     * and Olympic.
     */
    private boolean useCompactLayout(boolean isLandscape, int type) {
        return isLandscape && type >= 0 && channel.type == NewsChannel.NORMAL.getValue()
                && type != NewsCardType.EXCHANGE_RATE.getValue()
                && type != NewsCardType.OLYMPIC.getValue();
    }

    /**
     * Same rule as getNewsViewType, with the row looked up by position; getItemViewType and
     * onClick both use it.
     */
    private int getViewType(int position) {
        int type = NewsCardType.fromCommonType(channel.type).getValue();

        if (type == NewsCardType.UNKNOW.getValue()) {
            News item = getNewsAt(position);
            type = NewsCardType.classify(item).getValue();
        }

        return type;
    }

    private int getNewsViewType(News news) {
        int type = NewsCardType.fromCommonType(channel.type).getValue();

        if (type == NewsCardType.UNKNOW.getValue()) {
            type = NewsCardType.classify(news).getValue();
        }

        return type;
    }

    public NewsImageListener getDisplayConfig() {
        return displayConfig;
    }

    public String getChannelName() {
        return channel.name;
    }

    public void setListener(NewsListListener listener) {
        this.listener = listener;
    }

    /**
     * Compares the two lists position by position and keeps the new items whose id differs; for
     * example, [1,2,3] against [1,5,3] gives [5]. Lists of different sizes yield an empty list.
     */
    void computeChangedNews(List<News> oldNews, List<News> data) {
        List<News> newChangedNews = new ArrayList<News>();
        if (oldNews.size() != data.size()) {
            changedNews = newChangedNews;
            return;
        }

        for (int i = 0, size = data.size(); i < size; i++) {
            if(oldNews.get(i).getNewsId() != data.get(i).getNewsId()){
                newChangedNews.add(data.get(i));
            }
        }
        changedNews = newChangedNews;
    }


    public List<News> getChangedNews() {
        return changedNews;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The refresh runs only when shouldRefresh allows it.
     */
    public void requestRefresh(int mode) {
        if (shouldRefresh(mode)) {
            startRefreshTask(mode);
        }
    }

    /**
     * Returns without action while the current task's load duration is under 3000. Otherwise the
     * old task is stopped before the new one starts. A guide event is posted only after the first
     * load.
     */
    public void startRefreshTask(int mode) {
        if (refreshTask != null && refreshTask.getLoadDuration() < 3000) {
            return;
        }

        if (refreshTask != null) {
            refreshTask.stop();
        }

        refreshTask = new TabRefresher(this, true, mode);
        refreshTask.startRefresh();
        if (!firstLoad) {
            GuideEvent.postGuideEvent(context, GuideEventType.REFRESH_START, channel.id);
        }
    }

    public void loadNews() {
        startLoad(false, null);
    }

    /**
     * Manual mode always refreshes. Any mode refreshes once 300000 ms have passed since the last
     * update, and AUTO mode also refreshes when the list is empty.
     */
    private boolean shouldRefresh(int mode) {
        return mode == RefreshMode.MANUAL.ordinal()
                || System.currentTimeMillis() - dataSource.getLastUpdateTime() >= 300000L
                || (mode == RefreshMode.AUTO.ordinal() && getCount() <= 0);
    }

    /**
     * An unknown id returns a failure response. The count must be in 1 to batch size or it falls
     * back to the batch size; for example, batch 20 with count 50 uses 20.
     */
    public synchronized JSONObject getNewsAfter(long newsId, int count) {
        int index = indexOfNews(newsId);
        if (index < 0) {
            return JsonResponses.failureResponse();
        }

        int defaultCount = dataSource.getBatchSize();
        int targetCount = count > 0 && count <= defaultCount ? count : defaultCount;
        int responseCode = 200;
        // When fewer than targetCount rows follow the index, a load is requested. If the status is
        // 200, the index is looked up again because the list may have changed.
        if (index + targetCount + 1 > news.size()) {
            this.startLoad(true, null);
            responseCode = dataSource.getStatusCode();
            if (responseCode == 200) {
                index = indexOfNews(newsId);
            }
        }

        int startIndex, endIndex;
        startIndex = index + 1;
        endIndex = Math.min(startIndex + targetCount, news.size());
        // With no rows after the index, a 200 status gives an empty array response, and any other
        // status gives a plain success response.
        if (startIndex >= endIndex) {
            return responseCode == 200 ? JsonResponses.arrayDataResponse(new JSONArray())
                    : JsonResponses.successResponse();
        } else {
            return JsonResponses.arrayDataResponse(NewsUtil.toJsonArray(news.subList(startIndex, endIndex)));
        }
    }

    public synchronized void loadNewsAfter(long newsId, final NewsLoadListener listener) {
        fetchOrDelay(indexOfNews(newsId), listener);
    }

    /**
     * At or past the last row, which includes an empty list, a real load carries the listener.
     * Otherwise the listener is told loading finished at once, and after 300 ms it gets up to one
     * batch following the position. An unknown id gives -1, so the slice then starts at row 0.
     */
    private void fetchOrDelay(final int position, final NewsLoadListener listener) {

        final int defaultCount = dataSource.getBatchSize();

        if (position >= news.size() - 1) {
            this.startLoad(true, listener);
        } else {
            if (listener != null) {
                listener.onLoadFinished();
            }
            // fake delay
            TaskRunner.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int startIndex, endIndex;
                    startIndex = position + 1;
                    // The slice is cut from the list as it is when the delayed task runs, not as
                    // it was when it was posted.
                    endIndex = Math.min(startIndex + defaultCount, news.size());
                    if (listener != null) {
                        listener.onNewsLoaded(news.subList(startIndex, endIndex));
                    }
                }
            }, 300L);
        }
    }

    /**
     * Returns the first index with the id, or -1.
     */
    private int indexOfNews(long newsId) {
        int size = news.size();
        for (int i = 0; i < size; i++) {
            if (news.get(i).getNewsId() == newsId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the same 3000 throttle as startRefreshTask. The listener and pull flag are set before
     * the task starts.
     */
    private void startLoad(boolean isPullRefresh, NewsLoadListener listener) {
        if (loadTask != null && loadTask.getLoadDuration() < 3000) {
            return;
        }

        if (loadTask != null) {
            loadTask.stop();
        }

        loadTask = new TabRefresher(this, false);
        loadTask.setListener(listener);
        loadTask.setPullRefresh(isPullRefresh);
        loadTask.startRefresh();
    }

    /**
     * Type 1 starts from the min id and any other type from the max id, clamped to at least 0; for
     * example, a min of -1 gives 0.
     */
    final long pickRequestId(int type, long minId, long maxId) {
        long from = type == 1 ? Math.max(0, minId)
                : Math.max(0, maxId);
        Log.d(TAG, "Request News from id : " + from);
        return from;
    }

    @Override
    public void onClick(View view) {
        // Only the rows' action buttons call back here; their layouts give them other ids (close,
        // close_btn, close_button) than button_news_action.
        if (view.getId() == AppResources.id.button_news_action || view.getTag() instanceof Integer) {
            // The popup is created on the first click and reused after that.
            if (actionPopup == null) {
                actionPopup = new DislikeDialog(context, dataSource, this);
            }
            Object holder = view.getTag();
            if (holder != null && holder instanceof Integer) {
                // The view's tag holds its row position; closing a GROUP row also sends two
                // subscription close events.
                int position = (Integer) holder;
                if (getViewType(position) == NewsCardType.GROUP.getValue()) {
                    TrackHelper.trackRecommendSubscription("close");
                    TrackUtil.trackSubscription("recommend_subscription", "close");
                }
                actionPopup.onDislikeClicked(view, position);
            }
        }
    }

    public DislikeDialog getActionPopup() {
        return actionPopup;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public int getRefreshHintPosition() {
        return refreshHintPosition;
    }

    /**
     * Lets callers move the stored hint position; insertRefreshHint also sets it.
     */
    public void setRefreshHintPosition(int pos) {
        this.refreshHintPosition = pos;
    }
}
