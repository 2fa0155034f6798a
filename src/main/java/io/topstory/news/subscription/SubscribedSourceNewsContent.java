/*
 * Shows news from subscribed sources in a pull-to-refresh list with load-more, an empty or error
 * view, an "add subscription" button and a short hint text. The shared SubscriptionNewsManager
 * does the loading. Its results come back through newsListener and subscriptionListener, which
 * call showLoading, updateEmptyState and showHint here. itemCount holds the previous list size, so
 * showHint can report how many items are new. Item clicks open either an advert handler or the
 * news detail screen, and rotation changes the list's grid columns while keeping the scroll
 * position.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.VisibilityListener;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.RefreshMode;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.NewsWithSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.Dismissable;
import io.topstory.news.view.NewsFooterView;
import io.topstory.news.view.NewsHintView;
import io.topstory.news.view.PullToRefreshListView;

import java.util.List;

public class SubscribedSourceNewsContent extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ThemeListener
{

    /**
     * Size of the previous load. showHint and showLoading read it before
     * SubscribedNewsLoadListener updates it.
     */
    int itemCount;

    SubscriptionAdapter adapter;
    PullToRefreshListView listView;

    private View addButton;
    private ImageView addIcon;
    private TextView addText;
    private CommonEmptyView emptyView;

    private TextView titleView;
    private NewsHintView hintView;
    TextView hintText;
    private SubscriptionNewsManager newsManager;
    private View emptyContainer;

    public SubscribedSourceNewsContent(Context context)
    {
        this(context, null);
    }

    public SubscribedSourceNewsContent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        adapter = new SubscriptionAdapter(getContext());
        // The listeners are field initializers, so they already exist when the constructor body
        // registers them on the shared manager here.
        newsManager = SubscriptionNewsManager.getInstance(getContext());
        newsManager.setNewsListener(newsListener);
        newsManager.setUiCallback(subscriptionListener);

        inflate(getContext(), AppResources.layout.subscription_source_news_fragment, this);

        emptyContainer = findViewById(AppResources.id.empty_container);

        titleView = (TextView) findViewById(AppResources.id.title);
        addButton = findViewById(AppResources.id.add_subscription_container);
        addButton.setOnClickListener(this);
        addIcon = (ImageView) findViewById(AppResources.id.add_subscription_icon);
        addText = (TextView) findViewById(AppResources.id.add_subscription_text);
        emptyView = (CommonEmptyView) findViewById(AppResources.id.empty_view);
        emptyView.setOnClickListener(this);
        hintView = (NewsHintView) findViewById(AppResources.id.hint);
        hintText = (TextView) findViewById(AppResources.id.hint_text);
        NewsUtil.applyRobotoFont(getContext(), hintText);
        listView = (PullToRefreshListView) findViewById(AppResources.id.list);

        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setPullController(hintView);
        listView.setFooterView(new NewsFooterView(getContext()));
        listView.setOnItemClickListener(this);

        // emptyView doubles as the list's empty view and as a retry button through onClick.
        listView.setEmptyView(emptyView);

        listView.setAdapter(adapter);
        // Column count follows the current orientation; onConfigurationChanged repeats this on
        // rotation.
        NewsUtil.setGridColumns(listView, DisplayManager.isLandscape(getContext()));

        onThemeChanged();
    }

    @Override
    public void onThemeChanged()
    {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.color_light_4));

        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.black));
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.subscription_divider), null, null);
        TaskRunner.setBackground(addButton, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.subscription_add_source_background));
        addIcon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.subscription_add_icon));
        addText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.subscription_source_title));

        TaskRunner.setBackground(hintText, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_hint_background));
        hintText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.toast_hint_text));
    }

    public void loadNews(int direction, int type)
    {
        newsManager.loadNews(direction, type);
    }

    public void refresh()
    {
        // Does nothing while emptyContainer, the no-news state, is visible.
        if (emptyContainer.getVisibility() != VISIBLE)
        {
            // Jumps to the top so the refresh header can be shown.
            listView.setSelection(0);

            // Brings the pull header into view only if neither the empty view nor the header is
            // already visible.
            if (emptyView.getVisibility() != VISIBLE && !listView.isHeaderShown())
            {
                listView.settleHeader();
            }
            // Loads with MANUAL so that showHint reports the result; the fragment's automatic load
            // uses the same direction with AUTO.
            loadNews(1, RefreshMode.MANUAL.ordinal());

            TrackHelper.trackSubscriptionMynews("refresh");
            TrackUtil.trackSubscription("subscription_mynews", "refresh");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == emptyView)
        {
            // Tapping the empty view retries the load as a manual refresh.
            loadNews(1, RefreshMode.MANUAL.ordinal());
        } else if (v == addButton)
        {
            Context context = getContext();
            context.startActivity(new Intent(context, SubscriptionAddActivity.class));
            ((Activity) context).overridePendingTransition(AppResources.anim.update_arrow_down, AppResources.anim.update_bottom_bar);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked position is passed to the adapter as it stands.
        NewsWithSource item = adapter.getItemAt(position);
        News news = item.getNews();
        if (BaseAdvertNews.isAdvert(news))
        {
            AdvertViews.handleAdClick(NewsOrigin.SUBSCRIPTION.getValue(), (BaseAdvertNews) news, view);
        } else
        {

            BaseSource source = item.getSource();
            // Marks the item as read and notifies the adapter so the row redraws in its read state
            // before the detail screen opens.
            news.setRead(true);
            adapter.notifyDataSetChanged();
            NewsUtil.startSubscribedNewsDetail(getContext(), news, source, NewsOrigin.SUBSCRIPTION.getValue());

            TrackHelper.trackSubscriptionMynewsClick();
            TrackUtil.trackSubscription("subscription_mynews", "click");
        }
    }

    private NewsLoadListener newsListener = new SubscribedNewsLoadListener(this);

    final void showLoading()
    {
        emptyContainer.setVisibility(GONE);
        // The empty view is shown only when the previous load produced no items; otherwise the
        // existing list stays visible while loading.
        if (itemCount == 0)
        {
            emptyView.setVisibility(VISIBLE);
            emptyView.showEmpty();
        }
    }

    final void updateEmptyState(List<NewsWithSource> news)
    {
        // A null list means the load failed; emptyView.refresh is called and emptyContainer stays
        // hidden.
        if (news == null)
        {
            Log.d("SubscribedSourceNewsContent", "onRefreshDone list is empty");
            emptyView.refresh();
            emptyContainer.setVisibility(GONE);
        } else
        {
            Log.d("SubscribedSourceNewsContent", "onRefreshDone list size is %s", news.size());
            emptyView.setVisibility(GONE);
            // A successful but empty result shows emptyContainer, which also makes refresh() a
            // no-op until news arrives.
            if (news.size() == 0)
            {
                emptyContainer.setVisibility(VISIBLE);
            } else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
    }

    private VisibilityListener subscriptionListener = new NewsLoadMoreVisibilityListener(this);

    private Dismissable refreshListener = new NewsPullRefreshAction(this);

    private Dismissable loadMoreListener = new NewsLoadMoreAction(this);

    /**
     * 显示列表头部的提示信息
     */
    void showHint(List<NewsWithSource> list, int type)
    {
        if (RefreshMode.AUTO.ordinal() == type)
        {
            // Automatic loads never show a hint.
            return;
        }
        Resources resources = getResources();
        String hint;
        if (list == null)
        {
            hint = resources.getString(AppResources.string.news_refresh_error);
        } else
        {
            // Compares against the previous size. With itemCount 20 and 25 items now, diff is 5
            // and "5" fills news_update_number. With 20 or fewer items, the no-update text
            // appears.
            int diff = list.size() - itemCount;
            if (diff > 0)
            {
                hint = resources.getString(AppResources.string.news_update_number, String.valueOf(diff));
            } else
            {
                hint = resources.getString(AppResources.string.news_no_update);
            }
        }
        hintText.setVisibility(VISIBLE);
        hintText.setText(hint);
        // NewsHintHideTask hides the hint after 1000 ms.
        TaskRunner.postDelayed(new NewsHintHideTask(this), 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Saves the first visible position before the column count changes, so the list can select
        // the same item again.
        int index = listView.getFirstVisiblePosition();
        NewsUtil.setGridColumnsAndSelect(listView, index, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

}
