/*
 * Hosts one channel's pull-to-refresh news list inside a FrameLayout, wiring a NewsAdapter to the
 * list and adding channel-specific headers such as sub-tabs, weather, exchange rates, Olympic
 * panels, a small video player and a hint view. bindChannel must run after construction before
 * methods such as refresh, addNews or getNewsList, which use adapter and channel without null
 * checks. Pulling down or loading more calls into the adapter, which reports back through
 * newsListListener; that listener ends the refresh, shows the tip text and switches the empty
 * view. While attached, the view is subscribed to EventBus; playing events record playingPosition,
 * and the scroll listener pauses or restores that video as it leaves or re-enters the screen.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.Callback;
import io.topstory.news.NewsListListener;
import io.topstory.news.NewsTopicActivity;
import io.topstory.news.OlympicListener;
import io.topstory.news.Refreshable2;
import io.topstory.news.NewsAdapter;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.News;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.gfw.GfwStateListener;
import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.guide2.GuideEventType;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.ranking.NewsListRankingHelper;
import io.topstory.news.session.NewsSession;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.track.Tracker2;
import io.topstory.news.ui.PromptDialog;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.OlympicNewsHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.VideoPlayerManager;
import io.topstory.news.util.WeatherHelper;
import io.topstory.now.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a news list with pull to refresh, a footer and handles item interaction.
 */
public class NewsContent extends FrameLayout implements View.OnClickListener, ThemeListener {
    /**
     * Shown by the list when it has no items; its visibility also decides in refresh whether the
     * header is settled.
     */
    CommonEmptyView emptyView;
    PullToRefreshListView listView;
    NewsAdapter adapter;
    NewsTab channel;
    Refreshable2 itemClickListener;
    PromptDialog wifiDialog;
    VideoGfwHintView gfwHintView;
    VideoPlayerView videoPlayerView;
    /**
     * Absolute list position of the big video item currently playing, set in
     * onVideoPlayingEventReceived and reset to INVALID_POSITION by the scroll listener once that
     * item scrolls off screen.
     */
    int playingPosition = AdapterView.INVALID_POSITION;

    // Keep the previous playing position for restore playing status when scroll
    int lastPlayingPosition = AdapterView.INVALID_POSITION;

    /**
     * Only found for video channels in addVideoPlayer, so it stays null elsewhere and setTag
     * checks it before use.
     */
    private SmallVideoPlayerView smallVideoPlayer;
    private BottomBarView entryView; // Created only when R.bool.news_content_show_mentry is true.

    TextView tipView;
    private NewsHintView hintView;
    WeatherView weatherView;
    LinearLayout extraContainer;

    private Callback pageListener;

    /**
     * Set when an item is opened and cleared when the window regains focus, so a second tap cannot
     * open another item before the first screen returns; also passed to adapter.logRefresh.
     */
    boolean clicked;
    /**
     * Taken from channel.isLocal(channel) and handed to emptyView.setLoadFailed when a refresh
     * brings nothing.
     */
    boolean showEmptyHint;

    /**
     * One-shot flag: on phones the grid is rebuilt only on the first configuration change.
     */
    private boolean needsLayoutAdjust = true;

    public NewsContent(Context context) {
        this(context, null);
    }

    public NewsContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attachment so that the @Subscribe handler below only
        // receives events while the view is in a window; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Advert items hold their own resources, so each one still in the list is destroyed with
        // destroy2 before the view leaves the window; adapter is null if bindChannel never ran.
        if (adapter != null) {
            for (News news : adapter.getNewsList()) {
                if (BaseAdvertNews.isAdvert(news)) {
                    ((BaseAdvertNews) news).destroy2();
                }
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public NewsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Scrolls to the top and, if the list is showing (empty view hidden) and its header is not
     * already out, settles the header so the user sees the refresh, then starts a manual refresh
     * and reloads weather and countdown panels.
     */
    public void refresh() {
        listView.setSelection(0);
        if (emptyView.getVisibility() != View.VISIBLE && !listView.isHeaderShown()) {
            listView.settleHeader();
        }
        adapter.startRefreshTask(RefreshMode.MANUAL.ordinal());
        if (weatherView != null) {
            weatherView.loadWeather();
        }
        updateCountDownViews();
    }

    /**
     * Builds a new adapter over a fresh NewsSession for the tab, then adds headers in a fixed
     * order: sub-tabs, weather, exchange rate, then the Olympic panel, which arrives
     * asynchronously. The grid uses landscape columns only when the device is landscape and the
     * tab is not the funny tab.
     */
    public void bindChannel(NewsTab tab) {
        channel = tab;
        showEmptyHint = channel.isLocal(channel);
        adapter = new NewsAdapter(new NewsSession(getContext(), tab), tab);
        adapter.setListener(newsListListener);

        setupFooter();
        listView.setAdapter(adapter);
        applyBackground();
        NewsUtil.setGridColumns(listView, DisplayManager.isLandscape(getContext()) && !NewsUtil.isFunnyTab(channel));
        showSecondTab();
        showWeather();
        showExchangeRate();
        loadOlympicNews();
        addVideoPlayer();
        showGfwHint();
    }

    /**
     * Only for finance tabs. The header is added with GONE visibility, and nothing in this class
     * makes it visible.
     */
    private void showExchangeRate() {
        if (channel != null && channel.isFinanceTab()) {
            ExchangeRateView exchangeRateView = new ExchangeRateView(getContext());
            exchangeRateView.loadData();
            exchangeRateView.setVisibility(GONE);
            listView.setHeaderView(exchangeRateView);
            TrackHelper.trackExchangeRate("show", "in_Finance");
        }
    }

    /**
     * Only local channels get a weather header. A cached city weather from WeatherHelper is shown
     * directly when present; otherwise weatherView loads it. The callback adds a change-city
     * header whose clicks go to weatherView's more listener.
     */
    private void showWeather() {
        if (channel == null) {
            return;
        }
        if (channel.type == NewsChannel.LOCAL.getValue()) {
            weatherView = new WeatherView(getContext());
            weatherView.setCallback(new io.topstory.news.view.Callback() {
                @Override
                public void execute() {
                    ChangeCityHeaderView cityHeaderView = new ChangeCityHeaderView(getContext());
                    cityHeaderView.setOnClickListener(weatherView.getMoreClickListener());

                    listView.setHeaderView(cityHeaderView);
                }
            });

            WeatherNews refreshCityWeather = WeatherHelper.getRefreshCityWeather();
            if (refreshCityWeather == null) {
                weatherView.loadWeather();
            } else {
                weatherView.setWeather(refreshCityWeather);
            }

            weatherView.setRecommended(false);
            listView.setHeaderView(weatherView);
            TrackHelper.trackWeather("show", "in_local news");
        }
    }

    /**
     * Fetch is asynchronous. extraContainer is kept only when the created view is a LinearLayout,
     * which is what updateCountDownViews later walks; the header itself is added through
     * TaskRunner.post. A title callback is only logged.
     */
    private void loadOlympicNews() {
        if (channel != null && channel.isOlympicTab()) {
            OlympicNewsHelper.fetchOlympicNews(new OlympicListener() {
                @Override
                public void onOlympicNews(OlympicNews olympicNews) {
                    final View view = OlympicNewsHelper.createLocalNewsView(getContext(), olympicNews);
                    if (view instanceof LinearLayout) {
                        extraContainer = (LinearLayout) view;
                    }

                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                listView.setHeaderView(view);
                            }
                        }
                    });
                }

                @Override
                public void onOlympicTitle(String title) {
                    Log.d("NewsContent", "NewsContent request data failure," + title);
                }
            });
        }
    }

    /**
     * Walks only the direct children of extraContainer, asking countdown views to reload the
     * countdown and Olympic views to reload the medal table; it does nothing until the Olympic
     * panel has arrived.
     */
    final void updateCountDownViews() {
        if (extraContainer != null) {
            for (int i = 0; i < extraContainer.getChildCount(); i++) {
                View view = extraContainer.getChildAt(i);
                if (view instanceof CountDownView) {
                    CountDownView countDownView = (CountDownView) view;
                    countDownView.loadCountDown(extraContainer);
                } else if (view instanceof OlympicNewsView) {
                    OlympicNewsView olympicNewsView = (OlympicNewsView) view;
                    olympicNewsView.loadMedalTable(extraContainer);
                }
            }
        }
    }

    /**
     * The header is added to the list before bindChannels fills it with the channel's sub-tabs.
     */
    public void showSecondTab() {
        if (channel.hasSubtabs()) {
            NewsSecondTabView subTabs = new NewsSecondTabView(getContext());
            listView.setHeaderView(subTabs);
            subTabs.bindChannels(channel);
        }
    }

    /**
     * Integer division truncates before multiplying, so a 200px height gives 200 / 9 = 22, then 22
     * * 16 = 352px rather than 355. The player is pinned to the bottom end corner. setTag is
     * called after smallVideoPlayer is found, so the override below forwards the channel id to it.
     */
    private void addVideoPlayer() {
        if (!isVideoChannel()) {
            return;
        }
        Resources resources = getResources();
        int height = resources.getDimensionPixelSize(R.dimen.small_video_player_height);
        // 16:9 player
        int width = height / 9 * 16;
        View view = inflate(getContext(), R.layout.news_content_small_video_player, null);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        addView(view, layoutParams);

        smallVideoPlayer = (SmallVideoPlayerView) findViewById(R.id.videoPlayLayout);
        setTag(R.id.key_news_user_tag, String.valueOf(channel.id));
    }

    /**
     * Only VIDEO-type channels qualify here, unlike isVideoChannel, which also accepts id 0. Only
     * a queried state of 1 adds the hint; it is added hidden at the top and shown by
     * onNewsInserted once news arrives.
     */
    private void showGfwHint() {
        if (channel.type != NewsChannel.VIDEO.getValue()
                || !BooleanResources.isGfwHintEnabled()
                || !VideoGfwHintView.shouldShow()) {
            return;
        }

        GfwIpCrawler.getInstance().queryState(new GfwStateListener() {
            @Override
            public void onStateReady(int state) {
                if (state == 1) {
                    gfwHintView = new VideoGfwHintView(getContext());
                    gfwHintView.setVisibility(View.GONE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.TOP;
                    addView(gfwHintView, layoutParams);
                }
            }
        });
    }

    /**
     * Besides storing the tag, forwards the channel id key to the small player as its event key,
     * and does so only once that player exists.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        if (key == R.id.key_news_user_tag && smallVideoPlayer != null) {
            smallVideoPlayer.setEventKey(tag.toString());
        }
    }

    /**
     * True for channel id 0 or any VIDEO-type channel; this gates the player creation and the
     * scroll-driven pause and restore logic.
     */
    final boolean isVideoChannel() {
        return channel.id == 0 || channel.type == NewsChannel.VIDEO.getValue();
    }

    public void addNews(List<News> newsList) {
        adapter.updateNews(newsList);
    }

    /**
     * Requests an AUTO refresh, which makes onNewsInserted skip the tip text, and puts the empty
     * view into its empty state meanwhile.
     */
    public void autoRefresh() {
        adapter.requestRefresh(RefreshMode.AUTO.ordinal());
        showEmptyView();
    }

    public void showEmptyView() {
        emptyView.showEmpty();
    }

    public long getLastRefreshTime() {
        return adapter.getLastUpdateTime();
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        adapter.setLastUpdateTime(lastRefreshTime);
    }

    public void release() {
        if (adapter != null) {
            adapter.reset();
        }
    }

    public List<News> getNewsList() {
        return adapter.getNewsList();
    }

    public void updateClickState() {
        adapter.logRefresh(clicked);
    }

    /**
     * bindViews must run before onThemeChanged, which reads listView's footer and styles tipView.
     */
    private void initView() {
        inflate(getContext(), R.layout.news_content, this);
        bindViews();
        onThemeChanged();
    }

    private void bindViews() {
        emptyView = (CommonEmptyView) findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tip_toast);
        hintView = (NewsHintView) findViewById(R.id.hintView);

        setupListView();
        initHintText();
    }

    private void applyTextStyle() {
        TaskRunner.setBackground(tipView, NightModeUtils.getThemeDrawable(getContext(), R.drawable.ic_update_tip));
        tipView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.update_hint_text));
    }

    private void initHintText() {
        NewsUtil.applyRobotoFont(getContext(), tipView);
    }

    /**
     * Uses the hint view as the list's pull controller and wraps the scroll listener in a
     * ScrollPauseListener tied to the image loader.
     */
    private void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.newsListView);
        listView.setOnRefreshListener(pullDownListener);
        listView.setPullController((ScrollController) hintView);

        ScrollPauseListener pauseListener = new ScrollPauseListener(ImageLoaderHelper.getImageLoader(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pause video when it is out of screen
                if (isVideoChannel()) {
                    // lastPlayingPosition is only recorded when a player view was known, so
                    // without one the position is simply cleared and nothing is restored later.
                    if (playingPosition != AdapterView.INVALID_POSITION
                            && (playingPosition < listView.getFirstVisiblePosition() || playingPosition > listView.getLastVisiblePosition())) {
                        if (videoPlayerView != null) {
                            videoPlayerView.handlePlaybackError(getTag(R.id.key_news_user_tag).toString());
                            lastPlayingPosition = playingPosition;
                            videoPlayerView = null;
                        }
                        playingPosition = AdapterView.INVALID_POSITION;
                    } else if (playingPosition == AdapterView.INVALID_POSITION && lastPlayingPosition >= listView.getFirstVisiblePosition() && lastPlayingPosition <= listView.getLastVisiblePosition()) {
                        // Restore the video when it is back on screen
                        EventBus.getDefault().post(new ItemTag(getTag(R.id.key_news_user_tag).toString(), 2));
                        // Cleared right after posting so the restore event is sent once, not on
                        // every scroll frame.
                        lastPlayingPosition = AdapterView.INVALID_POSITION;
                    }
                }

                // When the adapter's refresh hint item comes into view, a guide event is posted
                // for the channel and the position is cleared so the guide fires only once.
                int position = adapter.getRefreshHintPosition();
                if (position != AdapterView.INVALID_POSITION
                        && position >= listView.getFirstVisiblePosition()
                        && position <= listView.getLastVisiblePosition()) {
                    GuideEvent.postGuideEvent(getContext(), GuideEventType.SHOW_GUIDE, channel.id);
                    adapter.setRefreshHintPosition(AdapterView.INVALID_POSITION);
                }
            }
        });
        listView.setOnScrollListener(pauseListener);

        listView.setOnItemClickListener(onItemClickListener);
        listView.setEmptyView(emptyView);

        // Resource-controlled search entry header; createEntryView is public, and a null return
        // skips the header.
        if (getResources().getBoolean(R.bool.news_content_show_mentry)) {
            entryView = createEntryView();
            if (entryView != null) {
                entryView.setOnClickListener(this);
                listView.setHeaderView(entryView);
            }
        }
    }

    public BottomBarView createEntryView() {
        return new BottomBarView(getContext());
    }

    /**
     * Ranking channels have no footer and no load-more; every other channel gets a footer view
     * wired to loadMoreListener.
     */
    private void setupFooter() {
        if (NewsListRankingHelper.isRankingNews(channel)) {
            listView.setLoadMoreEnabled(false);
        } else {
            listView.setFooterView(new NewsFooterView(getContext()));
            listView.setOnLoadMoreListener(loadMoreListener);
            listView.setLoadMoreEnabled(true);
        }
    }

    /**
     * Open the news item in position after user click it. Different operations according to news
     * type are executed.
     * <p/>
     * A video item will open the video player
     * A topic news item will open the topic activity
     * A single news item will open the detail page.
     *
     * @param position the position in list.
     */
    private void openNewsItem(int position) {
        // Guards against positions past the adapter's end. Branch order matters: topic items
        // first, then category four (video activity, with a confirmation dialog off Wi-Fi), then
        // category two or three in landscape go fullscreen after releasing any current player, and
        // everything else opens the detail page.
        if (position >= adapter.getCount()) {
            return;
        }

        final News news = adapter.getNewsAt(position);
        news.setRead(true);

        if (news.isTopic()) {
            Intent intent = new Intent(getContext(), NewsTopicActivity.class);
            intent.putExtra("news", news);
            getContext().startActivity(intent);
            TrackHelper.trackTopicEnter();
            TrackUtil.trackTopic("enter");
        } else if (news.isCategoryFour()) {
            if (NetworkUtils.isWifiConnected(getContext())) {
                NewsUtil.startVideoActivity(getContext(), news);
                TrackHelper.trackVideo("play", "in_list");
            } else {
                showNotWifiDialog(news);
            }
        } else if ((news.isCategoryTwo() || news.isCategoryThree()) && DisplayManager.isLandscape(getContext())) {
            VideoPlayerManager.releasePlayer();
            VideoPlayerManager.startFullscreenVideo(getContext(), news.getTitle(), news.getNewsId(), PlayerState.STOP);
            EventTracker.reportVideo("enter", "detail");
        } else {
            // Set the origin channel news parameter.
            news.setTabType(channel);
            Tracker2.trackOpenNews(news);
            Tracker2.startDetail("start open detail page");
            // Detail pages get INVALID as the origin feature unless the channel is a ranking list,
            // in which case the item's own feature is passed.
            int feature = NewsOrigin.INVALID.getValue();
            if(NewsListRankingHelper.isRankingNews(channel)) {
                // Pass the rangking news list feature to detail page.
                feature = news.getFeature();
                Log.d("NewsContent", "Rangking list item click , feature is : %s .", feature);
            }
            NewsUtil.startNewsDetail(getContext(), news,feature);
            reportNewsClick(news);
        }
    }

    /**
     * The dialog is created once and reused, but its button listener is replaced on each call so
     * it captures the current news item, and it is cleared after any click. The dialog is
     * dismissed before the chosen action runs.
     */
    private void showNotWifiDialog(final News news) {
        if (wifiDialog == null) {
            wifiDialog = new PromptDialog(getContext());
        }
        wifiDialog.setButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskRunner.dismissDialog(wifiDialog);
                int id = v.getId();
                if (R.id.btn_positive == id) {
                    NewsUtil.startVideoActivity(getContext(), news);
                    TrackHelper.trackVideo("play", "in_list");
                    TrackHelper.trackVideo("not_wifi_notice", "ok");
                } else if (R.id.btn_negative == id) {
                    TrackHelper.trackVideo("not_wifi_notice", "cancel");
                }
                wifiDialog.setButtonListener(null);
            }
        });
        wifiDialog.show();
        TrackHelper.trackVideo("not_wifi_notice", "show");
    }

    private void reportNewsClick(News news) {
        // Card types map as NONE to no_pic, SINGLE to normal, BIG to focus, MULTI to 3pictures,
        // and every other type, video ones included, to pictures.
        int cardType = news.getCardType();
        String type = cardType == NewsCardType.NONE.getValue() ? "no_pic"
                : cardType == NewsCardType.SINGLE.getValue() ? "normal"
                : cardType == NewsCardType.BIG.getValue() ? "focus"
                : cardType == NewsCardType.MULTI.getValue() ? "3pictures" : "pictures";
        String source = news.getAuthorName();
        TrackHelper.trackClickNewsItem(type, source);

        // Video card clicks get an extra video event on top of the generic item click.
        if (cardType == NewsCardType.VIDEO.getValue() || cardType == NewsCardType.VIDEO_BIG.getValue()) {
            // Track video item click to see which item is popular than others
            TrackHelper.trackVideo("click", null);
        }
    }

    /**
     * Refresh hint items trigger a full refresh instead of opening. Advert clicks bypass the
     * clicked guard and are handled by AdvertViews with the channel feature, or -1 without a
     * channel. Other items open only while clicked is false, and itemClickListener is notified
     * afterwards.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }

            if (isRefreshItem(position)) {
                refresh();
                TrackHelper.trackRefreshNewslistOnly("refresh_btn_click");
                return;
            }

            News news = adapter.getNewsAt(position);
            if (BaseAdvertNews.isAdvert(news)) {
                AdvertViews.handleAdClick(channel == null ? -1 : channel.feature, (BaseAdvertNews) news, view);
            } else if (!clicked) {
                clicked = true;
                openNewsItem(position);

                if (itemClickListener != null) {
                    itemClickListener.refresh();
                }
            }
        }
    };

    /**
     * Ranking channels report the adapter's changed items instead of the inserted list. The tip is
     * shown 50 ms before the list's refresh delay ends, clamped at zero: a 500 ms delay gives 450
     * ms, a 30 ms delay gives 0. A null list means failure.
     */
    private void showRefreshResult(List<News> newsList) {
        if (NewsListRankingHelper.isRankingNews(channel)) {
            newsList = adapter.getChangedNews();
        }

        final List<News> finalList = newsList;
        int delay = listView.getRefreshDelay() - 50;
        delay = Math.max(0, delay);
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalList == null) {
                    updateHint(false, 0);
                } else {
                    updateHint(true, finalList.size());
                    reportEmptyRefresh(finalList.size());
                }
            }
        }, delay);
    }

    /**
     * Only channel id 0 reports a refresh that brought nothing.
     */
    private void reportEmptyRefresh(int count) {
        if (count <= 0 && channel.id == 0) {
            TrackHelper.trackRefreshNothing();
            TrackHelper.trackNewslistEvent("refresh", "nothing");
        }
    }

    /**
     * Pull-down handler: reloads weather and countdowns, starts a manual refresh and notifies the
     * page listener; does nothing before bindChannel.
     */
    private final Dismissable pullDownListener = new Dismissable() {
        @Override
        public void dismiss() {
            if (null != adapter) {
                Tracker2.startTabList("start trigger tab refresh");
                TrackHelper.trackRefreshNewslist("trigger_down", adapter.getChannelName());
                if (null != weatherView) {
                    weatherView.loadWeather();
                }
                updateCountDownViews();
                adapter.startRefreshTask(RefreshMode.MANUAL.ordinal());
                notifyPageListener();
            }
        }
    };

    /**
     * Load-more handler at the list's bottom; asks the adapter for older news and notifies the
     * page listener.
     */
    private final Dismissable loadMoreListener = new Dismissable() {
        @Override
        public void dismiss() {
            if (null != adapter) {
                Tracker2.startTabList("start trigger tab refresh");
                TrackHelper.trackRefreshNewslist("trigger_up", adapter.getChannelName());
                adapter.loadNews();
                notifyPageListener();
            }
        }
    };

    /**
     * Listen for {@link NewsAdapter} report result. See {@link NewsListListener} for details.
     */
    private final NewsListListener newsListListener = new NewsListListener() {

        @Override
        public void onCountChanged(int count) {
            // Only logs.
            Log.d("NewsContent", "onRefreshStart");
        }

        @Override
        public void onNewsInserted(List<News> newsList, int reason) {
            Log.d("NewsContent", "onRefreshDone");

            // A null list is counted as -1, so the delayed block below scrolls to the top and
            // redraws only when at least one item arrived.
            final int count = newsList == null ? -1 : newsList.size();
            listView.onRefreshComplete();
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && count > 0) {
                        listView.postDelayedSelectTop(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, listView.getRefreshDelay());

            // AUTO refreshes update the list silently; every other reason shows the tip and hides
            // it again after one second.
            if (reason != RefreshMode.AUTO.ordinal()) {
                showRefreshResult(newsList);
                hideHintDelayed();
            }

            listView.resetHeader();
            // An empty or failed result puts the empty view into its load-failed state; otherwise
            // the hidden Wi-Fi hint, if it was created, becomes visible.
            if (newsList == null || newsList.isEmpty()) {
                emptyView.setLoadFailed(showEmptyHint);
            } else if(null != gfwHintView) {
                gfwHintView.setVisibility(VISIBLE);
            }

            Tracker2.endTabList("finish display tab list");
        }

        @Override
        public void onDataRefreshed() {
            // Only hides the footer's loading indicator.
            listView.hideFooterLoading();
        }

        @Override
        public void onNewsLoaded(List<News> newsList) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // The footer gets -1 for a null list, otherwise the number of loaded items, to pick
            // its message.
            final int size = (newsList == null ? -1 : newsList.size());
            listView.showFooterMessage(size);

            Tracker2.endTabList("finish display tab list");
        }
    };

    /**
     * Text choice: failure gives the no-internet hint, a positive count gives either the ranking
     * update text or the count-formatted update text, and zero gives already-latest. With an entry
     * header present, the list's header offset is reset to 0.
     */
    final void updateHint(boolean success, int count) {
        tipView.setVisibility(VISIBLE);

        String text;
        if (!success) {
            text = getContext().getString(R.string.no_internet_hint);
        } else if (count > 0) {
            if(NewsListRankingHelper.isRankingNews(channel)) {
                text = getContext().getString(R.string.update_rangking_hot_news);
            } else {
                text = getContext().getString(R.string.new_update_hint, String.valueOf(count));
            }
        } else {
            text = getContext().getString(R.string.already_latest);
        }
        tipView.setText(text);

        if (entryView != null) {
            listView.setHeaderOffset(0);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's layout space, so hiding it does not shift the
     * list.
     */
    final void hideHintDelayed() {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(INVISIBLE);
            }
        }, 1000L);
    }

    /**
     * Tapping the empty view requests a manual refresh and returns it to the empty state; tapping
     * the entry header opens search.
     */
    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            adapter.requestRefresh(RefreshMode.MANUAL.ordinal());
            emptyView.showEmpty();
        } else if (entryView == v) {
            NewsUtil.startNewsSearch(getContext());
            TrackUtil.trackSearch("enter", "in_newslist");
            TrackHelper.trackSearch("enter", "in_newslist");
        }
    }

    /**
     * Also runs from initView before any channel is bound, so the footer can still be null here.
     */
    @Override
    public void onThemeChanged() {
        applyBackground();
        applyTextStyle();

        NewsFooterView footer = (NewsFooterView) listView.getFooterView();
        if (footer != null) {
            footer.onThemeChanged();
        }

        if (entryView != null) {
            entryView.applyTheme();
        }
    }

    private void applyBackground() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.bg_main));
    }

    /**
     * Refresh visible items after an item was clicked and the window gets focus again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // On regaining focus after an item was opened, the adapter redraws so the item's read
        // state shows; clicked is then cleared so the next tap can open an item. On losing focus
        // the click state is logged.
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus && adapter != null) {
            if (clicked) {
                adapter.notifyDataSetChanged();
            }
        }

        if (hasWindowFocus) {
            clicked = false;
        }

        if (!hasWindowFocus && adapter != null) {
            adapter.logRefresh(clicked);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (adapter != null && visibility != View.VISIBLE) {
            adapter.logRefresh(clicked);
        }
    }

    /**
     * Assumes a position inside the adapter; the item click handler checks bounds first.
     */
    final boolean isRefreshItem(int position) {
        return NewsCardType.isRefreshHint(adapter.getNewsAt(position));
    }

    public void setPageListener(Callback listener) {
        pageListener = listener;
    }

    final void notifyPageListener() {
        if (pageListener != null) {
            pageListener.onFinished();
        }
    }

    public void setItemClickListener(Refreshable2 listener) {
        itemClickListener = listener;
    }

    /**
     * Funny tabs keep their layout. Tablets rebuild the grid for the new orientation, keep the
     * first visible item, and post a STOP request. Phones rebuild once, using the app's landscape
     * setting rather than the orientation, then reset the cached width on every change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (NewsUtil.isFunnyTab(channel)) {
            return;
        }

        if (NewsUtil.isTablet(getContext())) {
            NewsUtil.setGridColumnsAndSelect(listView, listView.getFirstVisiblePosition(),
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);

            if (entryView != null) {
                entryView.requestLayout();
            }

            EventBus.getDefault().post(new StopRequest(StopReason.STOP));
        } else {
            if (needsLayoutAdjust) {
                needsLayoutAdjust = false;

                NewsUtil.setGridColumnsAndSelect(listView, listView.getFirstVisiblePosition(),
                        AppSettings.getInstance().isLandscapeMode());

                if (entryView != null) {
                    entryView.requestLayout();
                }
            }

            NewsUtil.resetCachedWidth();
        }
    }

    /**
     * The empty view's hint listener is set only when a weather header exists.
     */
    public void setClickListener(OnClickListener listener) {
        if (weatherView != null) {
            weatherView.setMoreClickListener(listener);
            emptyView.setHintClickListener(listener);
        }
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayingEventReceived(PlayerViewHolder event) {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        int count = lastPosition - firstPosition + 1;
        for (int i = 0; i <= count - 1; i++) {
            View convertView = listView.getChildAt(i);
            if (convertView instanceof BigVideoNewsItemView) {
                videoPlayerView = ((BigVideoNewsItemView)convertView).initTime();
                if (videoPlayerView == null) {
                    continue;
                }
                if (videoPlayerView.equals(event.getVideoPlayer())) {
                    playingPosition = i + firstPosition;
                    lastPlayingPosition = AdapterView.INVALID_POSITION;
                    break;
                }
            }
        }
    }
}
