/*
 * Shows the user's subscribed sources as a draggable grid inside a pull-to-refresh scroll view,
 * with a short hint text over it. Building the view inflates the layout, sizes the grid columns,
 * binds the shared SubscribedSourceDataManager and applies the theme colors. A caller calls
 * onCacheRefreshType, which shows the cached source list once and then asks the manager to
 * refresh. Results come back to onRefreshDone through cacheListener, which is registered only
 * while the view is attached. onRefreshDone updates sourceNewsList, shows a hint for non-automatic
 * refreshes and pushes changed data to the grid.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.RefreshMode;
import io.topstory.news.pull.OnRefreshListener;
import io.topstory.news.pull.PullToRefreshScrollView;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.SourceNews;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribedSourceContent extends FrameLayout implements ThemeListener {

    /**
     * Recomputed by updateColumns at creation and on every configuration change, because the
     * column count comes from a resource that can differ by configuration.
     */
    int[] columnPadding;
    TextView hintView;
    PullToRefreshScrollView refreshLayout;

    private SubscribedSourceDataManager cacheManager;
    private SubscriptionDragGridLayout gridLayout;
    /**
     * True after initCache and false after the first showCacheIfNeeded, so the cached list is
     * shown at most once per view instance.
     */
    private boolean cacheAvailable;
    private List<SourceNews> sourceNewsList = new ArrayList<>();

    public SubscribedSourceContent(Context context) {
        this(context, null);
    }

    public SubscribedSourceContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Field initializers such as sourceNewsList, cacheListener and refreshListener have
        // already run at this point, so refreshListener is non-null when initRefreshView registers
        // it.
        initViews();
    }

    /**
     * 初始化所有视图
     */
    private void initViews() {
        // Order matters: onThemeChanged dereferences hintView, which initLayout assigns through
        // initHintView.
        initLayout();
        initCache();
        onThemeChanged();
    }

    /**
     * 初始化视图的布局
     */
    private void initLayout() {
        inflate(getContext(), AppResources.layout.subscription_source_fragment, this);

        initRefreshView();
        initHintView();
    }

    private void initRefreshView() {
        refreshLayout = (PullToRefreshScrollView) findViewById(AppResources.id.sourceList_listView);
        refreshLayout.setOnRefreshListener(refreshListener);

        gridLayout = (SubscriptionDragGridLayout) findViewById(AppResources.id.drag_grid);
        // Must run after gridLayout is assigned, because updateColumns configures the grid and
        // changes its layout params.
        updateColumns();
        // The grid starts with the still-empty list; real items arrive later through
        // onRefreshDone.
        gridLayout.setItems(sourceNewsList);
    }

    /**
     * 初始化下拉刷新的提示view
     */
    private void initHintView() {
        hintView = (TextView) findViewById(AppResources.id.hint_text);
        hintView.setVisibility(INVISIBLE);
        NewsUtil.applyRobotoFont(getContext(), hintView);
    }

    /**
     * 初始化缓存管理器。
     */
    private void initCache() {
        // The shared manager is given the application context rather than this view's context.
        cacheManager = SubscribedSourceDataManager.getInstance(getContext().getApplicationContext());
        cacheAvailable = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the column count so the grid follows a change such as rotation.
        updateColumns();
    }

    private void updateColumns() {
        Resources resources = getResources();
        int column = resources.getInteger(AppResources.integer.subscription_source_grid_columns);
        // Of the result, index 1 becomes the grid's left, right and top margin, and index 0
        // anchors the subscribe guide in HideHintShowGuideTask.
        columnPadding = SubscriptionHelper.computeGridLayout(getContext(), column);
        gridLayout.setItemOrder(columnPadding);
        gridLayout.setColumnCount(column);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gridLayout.getLayoutParams();
        // Changes the existing params object in place; the same padding value is used for all
        // three margins.
        lp.leftMargin = lp.rightMargin = lp.topMargin = columnPadding[1];
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.color_light_4));
        TaskRunner.setBackground(hintView, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_hint_background));
        hintView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.toast_hint_text));
    }

    /**
     * 显示内容。
     */
    private void showCacheIfNeeded() {
        if (!cacheAvailable) {
            return;
        }

        // Cleared before reading, so a null or empty cache is not retried on later calls.
        cacheAvailable = false;
        List<SourceNews> list = cacheManager.getSourceNews();
        if (list != null && list.size() > 0) {
            Log.d("SubscribedSourceContent", "showCacheIfNeed");
            // Passes AUTO so the cached list appears without a hint and without resetting the
            // refresh state wrongly.
            onRefreshDone(false, RefreshMode.AUTO.ordinal(), list);
        }
    }

    public void onCacheRefreshType(int type) {
        showCacheIfNeeded();
        // Any cached list is shown first, and then the refresh starts. Its result reaches
        // onRefreshDone later through cacheListener, but only while the view is attached.
        cacheManager.refresh(type);
    }

    public void startRefreshing() {
        refreshLayout.setRefreshing();
    }

    private SubscriptionListener cacheListener = new SubscribedSourceCacheListener(this);

    /**
     * Makes sourceNewsList match the new data and reports the result. For a manual refresh that
     * succeeds with 5 sources where 3 were shown, hasChange is true and showHint(5) shows the
     * update text. The same list gives showHint(0), so the no-update text appears. A failure gives
     * showHint(-1), so the error text appears.
     */
    final void onRefreshDone(boolean isSucceeded, int type, List<SourceNews> list) {
        Log.d("SubscribedSourceContent", "onRefreshDone");

        int total;
        boolean hasChange = false;
        if (list == null) {
            // A null list counts as empty whether or not the refresh succeeded; it is a change
            // only if something was shown before.
            hasChange = sourceNewsList.size() != 0;
            sourceNewsList.clear();
        } else {
            // List.equals compares element by element in order, so a reordered list counts as a
            // change.
            hasChange = !sourceNewsList.equals(list);
            if (hasChange) {
                sourceNewsList.clear();
                sourceNewsList.addAll(list);
            }
        }
        total = sourceNewsList.size();
        // AUTO refreshes, including the cache display, update the content without any hint.
        if (type != RefreshMode.AUTO.ordinal()) {
            int size;
            if (isSucceeded) {
                size = hasChange ? total : 0;
            } else {
                size = -1;
            }
            showHint(size);
        }

        // Ends the pull indicator in every case, including failure and unchanged data.
        refreshLayout.onRefreshComplete();

        // While the user is dragging, the grid keeps its current items even though sourceNewsList
        // has already changed; the grid is only updated by a later changed result.
        if (hasChange && !gridLayout.isDragging()) {
            Log.d("SubscribedSourceContent", "onRefreshDone dataChange");
            gridLayout.setItems(sourceNewsList);
        }
    }

    private void showHint(int size) {
        hintView.setVisibility(View.VISIBLE);
        // A negative size maps to the error text, zero to the no-update text, and a positive size
        // to the update text.
        int resId = size < 0 ? AppResources.string.news_refresh_error : (size == 0 ? (AppResources.string.news_no_update) : (AppResources.string.news_update));
        String hint = getContext().getString(resId);
        hintView.setText(hint);
        // HideHintShowGuideTask hides the hint after 1000 ms.
        TaskRunner.postDelayed(new HideHintShowGuideTask(this), 1000);
    }

    private OnRefreshListener<ScrollView> refreshListener = new SourcePullRefreshListener(this);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters the listener so results arriving while detached are not delivered to this
        // view; onAttachedToWindow registers it again.
        cacheManager.setListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        cacheManager.setListener(cacheListener);
    }
}
