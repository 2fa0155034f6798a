/*
 * Shows search results for one keyword as a subscribable source page. onCreate reads the keyword
 * and a manual-input flag from the intent, loads the matching source from the database, builds the
 * header, list and empty view, and starts an adapter search. The adapter reports results through
 * onNewsInserted and onNewsLoaded, which wrap them in Messages for the handler; handleMessage then
 * updates the list, the empty state and the header. The shared field source may have id 0, and the
 * subscribe, share and add-to-home actions first resolve the keyword id through
 * SearchKeywordHistory. They then replace source with a KEYWORD-typed BaseSource that keeps the
 * old likes.
 */
package io.topstory.news.subscription;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.WeakActivityHandler;
import io.topstory.news.data.Keyword;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.subscription.view.SubscriptionNewsListHeader;
import io.topstory.news.subscription.view.SubscriptionScrollController;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.Dismissable;
import io.topstory.news.view.NewsFooterView;
import io.topstory.news.view.NewsHintView;
import io.topstory.news.view.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class NewsSearchSubscriptionDetailActivity extends BaseSubscriptionDetailActivity {
    /**
     * Receives the Messages built in onNewsInserted and onNewsLoaded and hands them to
     * handleMessage; onDestroy empties its queue.
     */
    private final Handler handler = new WeakActivityHandler<>(this);

    private PullToRefreshListView listView;

    private LinearLayout contentLayout;

    private NewsHintView hintView;

    private CommonEmptyView emptyView;

    private NewsFooterView footerView;

    SubscriptionNewsListHeader headerView;

    NewsSearchAdapter adapter;

    private TextView placeholderText;

    /**
     * Read from the intent with a default of 1, and passed unchanged as the third argument of
     * every adapter.search call.
     */
    int manualInput;

    /**
     * Starts as an empty LinkedList in loadSearchResults and is replaced only by non-null lists
     * from handleMessage.
     */
    private List<News> newsList;

    /**
     * Avatar drawn from the source name and header color; it is reused as the home-screen shortcut
     * icon in onCancel.
     */
    Bitmap iconBitmap;

    /**
     * Counts the load-more results handled in handleMessage case 3, failed ones included; it is
     * reported on finish and on the first item click.
     */
    private int loadCount;

    /**
     * Stays true until the first valid item click, so the "refresh_startclick" event is tracked at
     * most once per activity.
     */
    private boolean firstItemClick = true;

    String keyword;

    /**
     * Time of the last accepted share click, used in onRefresh to drop repeated clicks.
     */
    long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("SearchResult");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        keyword = intent.getStringExtra("io.topstory.news.extra.SEARCHKEYWORD");
        manualInput = intent.getIntExtra("io.topstory.news.extra.SEARCHMANUALINPUT",1);
        // With a null or empty keyword the activity finishes before setContentView, so no views
        // are bound and no search starts.
        if(TextUtils.isEmpty(keyword)){
            exitWithAnimation();
        }else{
            // layout, view, color, drawable, dimen and string ids in this class are compiled resource ids
            setContentView(2130903203);
            // source must exist before initViews, because initViews reads its name and
            // computeHeaderHeight reads its summary.
            source = loadSource(keyword);
            initViews();
            loadSearchResults();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the subscribe state each time the screen returns to the foreground.
        headerView.updateSubscribeButton();
        TrackUtil.trackScreen("SearchResult");
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and reports how many load-more rounds this screen handled.
        TrackHelper.trackSourceDetail("refresh_endsession", TrackHelper.formatCountLabel(loadCount));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so none is handled after destroy; handleMessage also checks
        // isFinishing for messages already running.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void initViews() {
        super.initViews();
        int colorId = NightModeUtils.getThemeColor(this, AppResources.color.subscription_list_background);
        contentView.setBackgroundColor(colorId);
        emptyView = (CommonEmptyView) findViewById(AppResources.id.orientation_view_empty);
        emptyView.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(AppResources.id.empty_content);

        placeholderText = (TextView) findViewById(AppResources.id.textview_title);
        placeholderText.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.content_text_second));
        placeholderText.setCompoundDrawablesWithIntrinsicBounds(null, NightModeUtils.getThemeDrawable(this, AppResources.drawable.detail_error_icon), null, null);

        hintView = (NewsHintView) findViewById(AppResources.id.news_top_hint);
        hintView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hintView.getLayoutParams();
        // Moves the pull hint down by the header offset so it appears below the header instead of
        // behind it.
        params.topMargin = getHeaderOffsetPx();
        hintView.setLayoutParams(params);

        footerView = new NewsFooterView(this);
        headerView = (SubscriptionNewsListHeader) findViewById(AppResources.id.local_header_view);
        // The height change is posted to the header view, so it runs after the current layout
        // setup rather than right away.
        postHeaderHeightUpdate();
        // Hidden until the first refresh result in handleMessage case 1 makes it visible.
        headerView.setVisibility(View.INVISIBLE);
        headerView.setListener(menuListener);
        // The same color key, taken from the source name, sets both the header background and the
        // avatar color.
        int colorResId = SubscriptionHelper.colorForKey(source.getName());
        headerView.setBackgroundColor(NightModeUtils.getThemeColor(this, colorResId));
        iconBitmap = NewsUtil.createAvatarBitmap(this, source.getName(), colorResId);
        headerView.setIconBitmap(iconBitmap);

        listView = (PullToRefreshListView) findViewById(AppResources.id.news_list_view);

        // The spacer header has the same offset height, so the first news row starts below the
        // overlaid header.
        listView.setHeaderHeight(getHeaderOffsetPx());
        listView.setHeaderView(createListSpacer());

        listView.setPullController(hintView);
        listView.setFooterView(footerView);
        listView.setEmptyView(emptyView);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnItemClickListener(this);
        // Created only for its side effect of linking list scrolling to the header and title bar;
        // no reference is kept.
        new SubscriptionScrollController(listView, headerView, titleBar);
    }

    /**
     * The adapter is attached before the search starts, so results arrive at this activity as its
     * listener. The subscriber-count lookup in checkKeyword runs alongside the search.
     */
    private void loadSearchResults() {
        newsList = new LinkedList<News>();
        adapter = new NewsSearchAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        NewsUtil.setGridColumns(listView, DisplayManager.isLandscape(this));
        checkKeyword();
        // Second argument 1 asks for a fresh result set; loadMoreListener passes 0 to append a
        // page.
        adapter.search(keyword,1,manualInput,RefreshMode.MANUAL.ordinal());
        adapter.updateRelatedSource(source.getSrcId(), source.getSrcType());


        // The empty view stays in its loading state until handleMessage case 1 hides it or
        // switches it to error.
        showEmptyLoading();

    }
    /**
     * Fetches the keyword's subscriber count. On success it stores the count in likes before
     * posting the header update; on error the header shows the likes already set in loadSource.
     */
    private void checkKeyword(){
        SearchKeywordHistory.getInstance().loadSubscribeCount(keyword, new ResultListener<Integer>() {
            @Override
            public void onResult(int count, Integer result) {
                source.setLikes(result);
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.updateSourceInfo(source);
                    }
                });

            }

            @Override
            public void onError(int count, String result) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.updateSourceInfo(source);
                    }
                });
            }
        });

    }

    /**
     * Expects NewsDbManager to return a non-null source even when the name is unknown; such a
     * source is checked by its id of 0.
     */
    private BaseSource loadSource(String name) {
        BaseSource source = NewsDbManager.getSourceByName(this,name);
        if (source.getSrcId() == 0) {
            // nextInt(5001) returns 0 to 5000, so an unsaved keyword shows between 5000 and 10000
            // likes until checkKeyword replaces the value.
            source.setLikes(5000 + new Random().nextInt(5001));
        }
        return source;
    }

    private View createListSpacer() {
        View view = new View(this);
        // The height matches getHeaderOffsetPx, so it lines up with the hint view margin and the
        // list header height.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.getHeaderOffsetPx());
        view.setLayoutParams(param);
        return view;
    }

    private int getHeaderOffsetPx() {
        // The full header height minus a fixed dimension; for example, a 200px header and a 48px
        // dimension give a 152px offset. The result grows when the source has a summary.
        return computeHeaderHeight() - getResources().getDimensionPixelSize(2131427455);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through the same finish and transition as an empty-keyword exit.
        exitWithAnimation();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping the empty view retries the fresh search and shows the loading state again.
        if (view.equals(emptyView)) {
            adapter.search(keyword, 1, manualInput, RefreshMode.MANUAL.ordinal());

            showEmptyLoading();
        }
    }

    /**
     * Shares the page. A keyword without an id is resolved first and shared with the adapter's
     * first title as the fourth argument; a known source passes its own image. shareUrl is built
     * by the caller from source before any id lookup.
     */
    private void subscribeKeyword(final String shareUrl){
        if(source.getSrcId() == 0){
            SearchKeywordHistory.searchKeywordId(keyword, new ResultListener<Keyword>() {
                @Override
                public void onResult(int count, Keyword result) {
                    final Keyword k = result;
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread. Integer.parseInt throws NumberFormatException
                            // if the returned code is not numeric.
                            source = new BaseSource(Integer.parseInt(k.getCode()),keyword,"","",source.getLikes(),"",SourceType.KEYWORD.getValue());
                            ShareHelper.shareContent(NewsSearchSubscriptionDetailActivity.this,
                                    ShareHelper.joinText(source.getName(), adapter.getFirstSourceName()),
                                    shareUrl, adapter.getFirstTitle(), "");
                            refreshHeaderOnUi();
                            titleBar.bindSource(source);
                        }
                    });
                }

                @Override
                public void onError(int count, String result) {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On lookup failure source keeps id 0, so the next share click tries
                            // the lookup again.
                            TaskRunner.showToast(getBaseContext(),getResources().getString(2131165534));
                        }
                    });
                }
            });
        }else{
            ShareHelper.shareContent(this, ShareHelper.joinText(source.getName(), adapter.getFirstSourceName()),
                    shareUrl, source.getImage(), "");
        }
    }
    private void exitWithAnimation() {
        finish();
        // Sets the transition right after finish so the exit uses these animations.
        overridePendingTransition(2130968589, 2130968596);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions outside 0 to getCount()-1 are ignored, so no news object is fetched for them.
        if (i >= 0 && i < adapter.getCount()) {
            News news = adapter.getNews(i);
            // The row is marked read and redrawn before the detail screen opens.
            news.setRead(true);
            adapter.notifyDataSetChanged();
            NewsUtil.startSubscribedNewsDetail(this, news, source, NewsOrigin.SEARCH.getValue());
            reportFirstClick();
        }
    }

    private void reportFirstClick() {
        if (firstItemClick) {
            firstItemClick = false;
            TrackHelper.trackSourceDetail("refresh_startclick", TrackHelper.formatCountLabel(loadCount));
        }
    }

    /**
     * Pull-to-refresh reruns the fresh search. The null check matters because listeners are
     * registered in initViews, before loadSearchResults creates the adapter.
     */
    private final Dismissable refreshListener = new Dismissable() {
        @Override
        public void dismiss() {
            if(adapter!=null){
                adapter.search(keyword,1,manualInput,RefreshMode.MANUAL.ordinal());
            }
        }
    };

    /**
     * Loading more uses 0 as the second argument, and its result comes back through onNewsLoaded.
     */
    private final Dismissable loadMoreListener = new Dismissable() {
        @Override
        public void dismiss() {
            if(adapter!=null){
                adapter.search(keyword,0,manualInput,RefreshMode.MANUAL.ordinal());
            }
        }
    };

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onNewsInserted(List<News> newsList, int mode) {
        // A null list here means the fresh search failed, and handleMessage case 1 shows the error
        // state for it. The refresh mode travels in arg1.
        Message message = new Message();
        message.what = 1;
        message.arg1 = mode;
        message.obj = newsList;
        handler.sendMessage(message);
    }

    @Override
    public void onDataRefreshed() {

    }

    @Override
    public void onNewsLoaded(List<News> newsList) {
        Message message = new Message();
        // A load-more result; handleMessage case 3 handles it.
        message.what = 3;
        message.obj = newsList;
        handler.sendMessage(message);
    }

    /**
     * No toast for AUTO mode. A null list gives the failure text. Otherwise the adapter's new-item
     * count is used; for example, 3 new items fills the format argument with "3", and 0 gives the
     * no-new-items text.
     */
    private void showLoadResultToast(List<News> newsList, int mode) {
        if (RefreshMode.AUTO.ordinal() != mode) {
            String hint;
            if (newsList == null) {
                hint = getString(2131165328);
            } else {
                int newCount = adapter.getNewCount();
                if (newCount > 0) {
                    hint = getString(2131165269, String.valueOf(newCount));
                } else {
                    hint = getString(2131165353);
                }
            }
            TaskRunner.showToast(this, hint);
        }
    }

    private void showEmptyLoading() {
        emptyView.showEmpty();
    }

    private void showEmptyError() {
        emptyView.refresh();
    }

    /**
     * A search with no results hides the empty view and shows the content layout that holds the
     * themed placeholder text.
     */
    private void showListContent() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Results exist, so both the empty view and the placeholder layout are hidden.
     */
    private void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    private void resetAndRefresh() {
        // A keyword with no results shows zero likes; the header update is posted to the UI
        // thread.
        source.setLikes(0);
        refreshHeaderOnUi();
    }

    private void updateNewsList(List<News> newsList) {
        // A null result keeps the previous list.
        if (newsList != null) {
            this.newsList = newsList;
        }
    }

    private void postHeaderHeightUpdate() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                params.height = computeHeaderHeight();
                headerView.setLayoutParams(params);
            }
        });
    }

    /**
     * Base header height, plus an extra amount when the source has a non-empty summary. A null
     * source gets only the base height.
     */
    final int computeHeaderHeight() {
        int height = getResources().getDimensionPixelSize(AppResources.dimen.subscription_detail_header_height);
        if (source != null && !TextUtils.isEmpty(source.getSummary())) {
            height += getResources().getDimensionPixelSize(AppResources.dimen.subscription_card_summary_extra_height);
        }
        return height;
    }

    @Override
    protected void handleMessage(final Message msg) {
        // Messages that arrive while the activity is finishing are ignored.
        if (!isFinishing()) {
            switch (msg.what) {
                case 1:
                    int mode = msg.arg1;
                    List<News> newsList = (List<News>) msg.obj;
                    showLoadResultToast(newsList, mode);
                    // The refresh animation is stopped for every outcome, failure included.
                    listView.onRefreshComplete();
                    listView.resetHeader();
                    if (newsList == null) {
                        showEmptyError();
                        // On failure the break skips making the title bar and header visible, so
                        // they stay hidden after a failed first search.
                        break;
                    } else {
                        if (newsList.size() == 0) {
                            showListContent();
                            resetAndRefresh();
                        } else {
                            hideEmptyState();
                            // A non-empty result scrolls back to the top and redraws the list
                            // before the list field is replaced.
                            listView.postDelayedSelectTop(0);
                            adapter.notifyDataSetChanged();
                            updateNewsList(newsList);
                        }
                    }
                    titleBar.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);
                    updateSourceView(source);
                    break;
                case 2:
                    listView.onRefreshAnimationEnd();
                    break;
                case 3:
                    // This assigns the local variable declared in case 1, which is in scope for
                    // the whole switch, not the field.
                    newsList = (List<News>) msg.obj;
                    // A null list is passed as size -1, which keeps it apart from 0 for an empty
                    // page.
                    int size = newsList != null ? newsList.size() : -1;
                    listView.showFooterMessage(size);
                    adapter.notifyDataSetChanged();
                    updateNewsList(newsList);
                    // Counted even when the list is null.
                    loadCount++;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void createMenuListener() {
        // onEditModeChanged toggles the subscription, onRefresh shares the page, and onCancel adds
        // a home-screen shortcut. Each first resolves a keyword id when source has id 0.
        menuListener = new SubscriptionCallback() {
            @Override
            public void onEditModeChanged(final boolean isDefaultPosition) {
                if (source.getSrcId() == 0) {
                    SearchKeywordHistory.searchKeywordId(keyword, new ResultListener<Keyword>() {
                        @Override
                        public void onResult(int count, Keyword result) {
                            final Keyword k = result;
                            // A returned code of 0 means no usable id, so a toast is shown and
                            // source is left unchanged.
                            if (Integer.parseInt(k.getCode()) == 0) {
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaskRunner.showToast(getBaseContext(), getResources().getString(2131165459));
                                    }
                                });

                            } else {
                                // source is replaced on the callback's thread, and only the
                                // subscription toggle is posted to the UI thread.
                                source = new BaseSource(Integer.parseInt(k.getCode()), keyword, "", "", source.getLikes(), "",
                                        SourceType.KEYWORD.getValue());
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleSubscription(source,isDefaultPosition);
                                    }
                                });
                                refreshHeaderOnUi();
                            }
                        }

                        @Override
                        public void onError(int count, String result) {
                            TaskRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TaskRunner.showToast(getBaseContext(), getResources().getString(2131165459));
                                }
                            });
                        }
                    });
                } else{
                    // A known source is toggled directly, and the subscribe button is redrawn from
                    // the new state.
                    toggleSubscription(source,isDefaultPosition);
                    headerView.updateSubscribeButton();
                }
            }

            @Override
            public void onRefresh() {
                //check duplicated issue
                if(NewsUtil.isTimeElapsedSecond(lastClickTime)) {
                    // The timestamp is updated only when a click is accepted, so clicks inside the
                    // interval do not extend it.
                    lastClickTime = System.currentTimeMillis();
                    TrackHelper.trackShareInSubscription();
                    TrackUtil.trackShare("click", "in_subscripiton");
                    subscribeKeyword(NewsUtil.buildSourceShareUrl(source));
                }
            }

            @Override
            public void onCancel() {
                if (source.getSrcId() == 0) {
                    SearchKeywordHistory.searchKeywordId(keyword, new ResultListener<Keyword>() {
                        @Override
                        public void onResult(int count, Keyword result) {
                            final Keyword k = result;
                            // Like the other lookups, this replaces source with a KEYWORD-typed
                            // BaseSource and keeps the likes. The shortcut and tracking run on the
                            // callback's thread, and only the title bar binding is posted.
                            source = new BaseSource(Integer.parseInt(k.getCode()), keyword, "", "", source.getLikes(), "",
                                    SourceType.KEYWORD.getValue());
                            NewsUtil.createHomeShortcut(NewsSearchSubscriptionDetailActivity.this, source, iconBitmap);
                            TrackHelper.trackAddToHomescreen();
                            TrackUtil.trackSubscription("click_add_to_homescreen", null);
                            refreshHeaderOnUi();
                            TaskRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    titleBar.bindSource(source);
                                }
                            });
                        }

                        @Override
                        public void onError(int count, String result) {
                            TaskRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TaskRunner.showToast(getBaseContext(), getResources().getString(2131165510));
                                }
                            });
                        }
                    });
                } else {
                    NewsUtil.createHomeShortcut(NewsSearchSubscriptionDetailActivity.this, source, iconBitmap);
                    TrackHelper.trackAddToHomescreen();
                    TrackUtil.trackSubscription("click_add_to_homescreen", null);
                }

            }
        };
    }

    /**
     * Unsubscribes a subscribed source. Otherwise it subscribes only if SubscriptionLimit allows
     * it; when the limit applies it returns with likes and header unchanged. updateSubscribeState
     * receives the state before the change.
     */
    private void toggleSubscription(BaseSource source,final boolean isDefaultPosition) {
        if (NewsDbManager.getInstance().isSubscribed(this, source)) {
            SubscriptionHelper.setSubscribed(NewsSearchSubscriptionDetailActivity.this, source, false);
            updateSubscribeState(true,isDefaultPosition);
        } else {
            if (SubscriptionLimit.enforceLimit(this)) {
                return;
            }
            SubscriptionHelper.setSubscribed(NewsSearchSubscriptionDetailActivity.this, source, true);
            updateSubscribeState(false,isDefaultPosition);
        }
        // The new likes come from the argument, but they are stored on the field and the header is
        // refreshed from the field.
        this.source.setLikes(source.getLikes() + 1);
        headerView.updateSourceInfo(this.source);
    }

    /**
     * Posts the header update to the UI thread, so callers on callback threads can use it.
     */
    final void refreshHeaderOnUi() {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerView.updateSourceInfo(source);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the first visible row while the grid column count follows the new orientation.
        NewsUtil.setGridColumnsAndSelect(listView, listView.getFirstVisiblePosition(),
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
