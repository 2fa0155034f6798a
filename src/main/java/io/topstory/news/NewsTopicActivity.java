/*
 * Shows one topic. The topic is passed as a News parcel under the intent extra "news", and the
 * activity closes at once without it. onCreate builds the views, then asks NewsRequestWrapper for
 * the topic details. The detail callback fills a header card and an expandable list, with one
 * group per category and every group expanded, then turns on sharing. Loading more calls
 * refresh(), which uses the shared oldestTime and lastRefreshTime fields to request the next page
 * and adds it as a new group. Theme changes come in through the EventCenter observer registration,
 * which onDestroy removes.
 */
package io.topstory.news;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.TabKind;
import io.topstory.news.data.Topic;
import io.topstory.news.theme.EventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeObservable;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.NewsCardView;
import io.topstory.news.view.NewsFooterView;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.view.PullToLoadExpandableListView;
import io.topstory.news.view.Refreshable2;
import io.topstory.news.view.Resettable;
import io.topstory.news.view.Selectable;
import io.topstory.news.view.SlidingFinishLayout;
import io.topstory.now.R;

import org.json.JSONObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewsTopicActivity extends BaseActionBarActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, Refreshable2, Resettable, Selectable, Observer {

    /**
     * The empty string makes the + a string concatenation of the two values rather than a numeric
     * sum.
     */
    private static final String requestKey = TabKind.TOPIC.getValue() + "" + NewsChannel.TOPIC.getValue();
    /**
     * Request type for the paged list in refresh(): the topic tab value plus 100.
     */
    private final static int topicRequestType = TabKind.TOPIC.getValue() + 100;

    private SlidingFinishLayout slidingLayout;
    private ImageView backButton;
    TextView titleView;
    ImageView shareButton;
    private ImageView menuButton;

    private News topicNews;
    Topic topicDetails;
    CommonEmptyView emptyView;
    NewsCardView headerView;
    private NewsFooterView footerView;
    PullToLoadExpandableListView listView;
    NewsExpandableAdapter adapter;

    /**
     * Used as the group title for each page that refresh() appends.
     */
    String loadingText;
    /**
     * Stays 0 until the first page loads, so the first latency sent is the whole epoch time in
     * seconds.
     */
    long lastRefreshTime;
    /**
     * Paging cursor holding the smallest news id loaded so far; 0 means nothing is loaded yet.
     */
    long oldestTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("TopicPage");
        super.onCreate(savedInstanceState);

        topicNews = getIntent().getParcelableExtra("news");
        // Without the topic nothing can be requested, so return before any view, listener or
        // EventCenter registration is set up.
        if (topicNews == null) {
            finish();
            return;
        }

        initViews();
        initData();
        applyTheme();
    }

    private void initViews() {
        setContentView(R.layout.activity_topic);
        slidingLayout = (SlidingFinishLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setSlidingFinishListener(this);
        slidingLayout.setSlideGuard(this);
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_text);
        shareButton = (ImageView) findViewById(R.id.share_button);
        menuButton = (ImageView) findViewById(R.id.menu_button);
        listView = (PullToLoadExpandableListView) findViewById(R.id.topic_list);
        emptyView = (CommonEmptyView) findViewById(R.id.empty_view);
        // onClick reads topicDetails when sharing, so the button stays off until the detail
        // callback has set it.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setSelector(NightModeUtils.getThemeDrawable(this, R.drawable.common_item_selector));
        // The header is added up front and removed later if the card cannot bind the topic.
        headerView = new NewsCardView(this);
        listView.addHeaderView(headerView);
        footerView = new NewsFooterView(this);
        footerView.setFooterState(0);
        listView.addFooterView(footerView);
        // The activity is the load-more listener; refresh() ends every request with
        // listView.onLoadFinished().
        listView.setOnLoadMoreListener(this);
        EventCenter.getInstance().register(this);
    }

    private void initData() {
        adapter = new NewsExpandableAdapter(this);
        listView.setAdapter(adapter);
        // The empty view acts as a placeholder until details arrive; on failure it switches to its
        // refresh state, and tapping it retries.
        emptyView.showEmpty();
        requestTopicNews();
        loadingText = getResources().getString(R.string.news_load_more_loading);
    }

    private void requestTopicNews() {
        NewsRequestWrapper.getInstance().requestTopicNews(topicNews.getNewsId(), new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                // Any exception while parsing the response is sent to onRequestError, so a bad
                // body shows the retry state like a failed request.
                try {
                    topicDetails = Topic.fromJson(response);
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If bindCard returns false, the header is dropped rather than left
                            // blank above the list.
                            if (!headerView.bindCard(topicDetails)) {
                                listView.removeHeaderView(headerView);
                            }
                            adapter.setData(topicDetails.getCategoryTitles(), topicDetails.getCategoryNews());
                            // Expands each category group, e.g. three categories expand groups 0,
                            // 1 and 2; onGroupClick then stops them collapsing.
                            for (int i = 0; i < topicDetails.getCategoryNews().size(); i++) {
                                listView.expandGroup(i);
                            }
                            // The title is the string-array entry chosen by the topic type.
                            titleView.setText(NewsUtil.getArrayItem(NewsTopicActivity.this, topicDetails.getType()));
                            emptyView.setVisibility(View.GONE);
                            shareButton.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    onRequestError(statusCode, null);
                }
            }

            @Override
            public void onRequestError(int statusCode, String errorMessage) {
                Log.d("NewsTopicActivity", "requestTopicNewsDetails OnFailure statusCode", statusCode);
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.refresh();
                    }
                });
            }
        });
    }

    private void applyTheme() {
        slidingLayout.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.cardview_bg_color));
        backButton.setImageDrawable(DeviceUtils.wrapDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.nt_ic_back), true));
        shareButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.nt_ic_share));
        menuButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.nt_ic_main));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.color_dark2));
        findViewById(R.id.divider).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.divider_color));

        headerView.onThemeChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("TopicPage");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            closeActivity();
        } else if (id == R.id.menu_button) {
            NewsUtil.startMainActivity(this);
        } else if (id == R.id.share_button) {
            // The info type is set on topicNews before the share URL is built from it.
            topicNews.setInfoType(3);
            ShareHelper.shareContent(this, topicDetails.getTitle(), NewsUtil.buildShareUrl(topicNews), topicDetails.getImageUrl(), topicDetails.getSummary());
            TrackHelper.trackShareClick("in_topic");
            TrackUtil.trackShare("click", "in_topic");
        } else if (id == R.id.empty_view) {
            // Retry: request the details again and put the empty view back to its placeholder
            // state.
            requestTopicNews();
            emptyView.showEmpty();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning true consumes group taps, so the expanded groups cannot be collapsed.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        // i is the group index and i1 the child index within it; the adapter may return null.
        News news = adapter.getNews(i, i1);
        if (news != null) {
            news.setRead(true);
            // Category-four items open the video player; the others open the detail page with the
            // topic id and the TOPIC origin.
            if (news.isCategoryFour()) {
                NewsUtil.startVideoActivity(this, news);
                TrackHelper.trackVideo("play", "in_topic");
            } else {
                NewsUtil.startNewsDetailByUrlId(this, news, news.getTabUrl(), topicNews.getNewsId(), NewsOrigin.TOPIC.getValue());
            }
            TrackHelper.trackTopicNewsClick();
            TrackUtil.trackTopic("click");
            EventTracker.reportToPic("Click", String.valueOf(news.getNewsId()));
        }
        // Rebinding the tapped row lets it redraw after being marked read.
        if (view instanceof NewsItemDisplay) {
            ((NewsItemDisplay) view).bindNews(news, null);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_slide_scarce, R.anim.activity_slide_disappear);
    }

    @Override
    public void refresh() {

        // No groups yet (last index -1) marks this as a new increment, sent as 1.
        boolean isNewIncrement = adapter.getLastGroupIndex() == -1;
        // Clamps the cursor to zero or above; on the first call it is 0.
        long startTime = Math.max(0, oldestTime);
        // Seconds since the last successful load, e.g. 90000 ms ago gives 90.
        long latency = (System.currentTimeMillis() - lastRefreshTime) / 1000;

        NewsRequestWrapper.getInstance().requestTopicNewsList(requestKey, topicNews.getNewsId(), startTime, isNewIncrement ? 1 : 0, latency, topicRequestType, 8, "topic", new NewsCallback() {
            @Override
            public void onNewsLoaded(List<News> newsList) {

                // An empty list gives (Long.MAX_VALUE, -1); ids 120, 95, 110 give (95, 120).
                Pair<Long, Long> pair = getTimeRange(newsList);
                // keep the smallest news id loaded so far as the paging cursor
                oldestTime = pair.first >= oldestTime && oldestTime > 0 ? oldestTime : pair.first;
                lastRefreshTime = System.currentTimeMillis();

                if (newsList != null && newsList.size() > 0) {
                    // Each non-empty page becomes a new group titled with loadingText, and that
                    // last group is expanded.
                    adapter.appendNewsToGroup(loadingText, newsList);
                    listView.expandGroup(adapter.getLastGroupIndex());
                }

                // Called on success and on error alike, so the list always leaves its loading
                // state.
                listView.onLoadFinished();
            }

            @Override
            public void onError(int statusCode) {
                listView.onLoadFinished();
            }
        });
    }

    private Pair<Long, Long> getTimeRange(List<News> newsList) {
        // These start values let the first id replace both bounds.
        long startTime = Long.MAX_VALUE;
        long endTime = -1;
        for (News news : newsList) {
            startTime = Math.min(startTime, news.getNewsId());
            endTime = Math.max(endTime, news.getNewsId());
        }
        return new Pair<>(startTime, endTime);
    }

    @Override
    public void reset() {
        // Skips a second finish and transition when the activity is already closing.
        if (!isFinishing()) {
            closeActivity();
        }
    }

    @Override
    public boolean isSelected() {
        // Always reports itself as selected.
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only theme events are handled: icons and colors are reapplied, and night mode is applied
        // to the whole decor view.
        if (observable instanceof ThemeObservable) {
            applyTheme();
            NightModeUtils.applyNightModeToView(getWindow().getDecorView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the finished activity gets no more theme
        // updates.
        EventCenter.getInstance().unregister(this);
    }
}
