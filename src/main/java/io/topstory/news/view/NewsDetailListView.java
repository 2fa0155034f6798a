/*
 * Grid used on the news detail page with a header and a footer that drives "load more". It watches
 * touch moves and scroll callbacks, and when the end of the list is reached while the content
 * moves up, it expands the footer, shows the loading state and calls adapter.loadMore. As the
 * adapter's listener it receives results in onNewsLoaded, where it sets or appends the news, shows
 * a footer message for failure or no more news, and collapses the footer after a delay. It
 * registers itself as the grid's scroll listener and forwards callbacks to any listener set from
 * outside. In landscape it also refreshes the adapter as the header scrolls in and out of view.
 */
package io.topstory.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsListAdapter;
import io.topstory.news.NewsLoadListener;
import io.topstory.news.data.News;
import io.topstory.news.theme.ThemeListener;
import io.topstory.now.R;

import java.util.List;

public class NewsDetailListView extends GridViewWithHeaderAndFooter
        implements AbsListView.OnScrollListener, NewsLoadListener, ThemeListener {

    /**
     * Decides what computeScroll animates: State_None scrolls the whole list, and State_Fill
     * animates only the footer height.
     */
    private static final int State_None = 0;
    private static final int State_Fill = 1;

    // The drag distance threshold on the Y-axis (in pixel)
    private int dragThreshold;
    /**
     * Id of the pointer being tracked; -1 means none, and getActivePointerIndex then falls back to
     * the first pointer.
     */
    private int activePointerId;

    private static final int DragState_None = 0;
    private static final int DragState_Drag = 1;
    /**
     * Set by checkDragStart and cleared on release; while it is DragState_Drag, move events skip
     * checkDragStart.
     */
    private int dragState;

    private Scroller scroller;

    private float lastY;
    private float initialY;

    /**
     * When false, updateFooterOffset collapses the footer instead of changing its state.
     */
    private boolean autoLoadEnabled = true;
    /**
     * Vertical movement between the last two move events; a negative value means the finger moved
     * up, which the load-more checks require.
     */
    private float deltaY;

    /**
     * Set when a load is requested and cleared by clearPendingRefresh, which also collapses the
     * footer.
     */
    private boolean pendingRefresh = false;

    private OnScrollListener mOnScrollListener;

    private NewsListAdapter adapter;

    private NewsFooterView footerView;

    private int firstVisibleItem;

    private int footerState = State_None;

    /**
     * Allows only one load request per touch gesture; it is reset only on ACTION_DOWN, so
     * scroll-triggered loads are also blocked until the next touch.
     */
    private boolean loadingMore = false;

    private NewsDetailHeaderView headerView;
    /**
     * In landscape the adapter is refreshed while the header's bottom is at or below the screen
     * bottom, until the header's top has once gone above the screen.
     */
    private boolean headerPending = true;
    /**
     * One-shot refresh when the user returns to the top with the header fully above the screen; it
     * is armed again only after scrolling past item 6.
     */
    private boolean reloadArmed = true;

    public NewsDetailListView(Context context) {
        super(context);
        init(context);
    }

    public NewsDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The system touch slop is used as the drag threshold for both drag start and
        // scroll-triggered loading.
        dragThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        activePointerId = -1;
        dragState = DragState_None;
        setFadingEdgeLength(0); // disables fading edges
        setVerticalFadingEdgeEnabled(false);
        footerView = new NewsFooterView(context);
        // Footer height 0 keeps it collapsed until a load starts.
        footerView.setFooterState(0);
        addFooterView(footerView);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // Calls super because this class overrides setOnScrollListener to store an outside
        // listener instead; the grid's own callbacks must still reach this view.
        super.setOnScrollListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        configureOverScroll();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void configureOverScroll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public void setHeaderView(NewsDetailHeaderView header) {
        headerView = header;
        addHeaderView(headerView);
    }

    public NewsListAdapter getDataAdapter() {
        return adapter;
    }

    public void setDataAdapter(NewsListAdapter adapter) {
        // The old adapter's listener is detached so its late results do not reach this view.
        if (this.adapter != null) {
            this.adapter.setListener(null);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.setListener(this);
        }
        setAdapter(this.adapter);
        resetScroll();
    }

    private void resetScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        resetFooter();
        scrollTo(0, 0);
    }

    public void resetFooter() {
        // Only a footer that is not collapsed is reset. footerState becomes State_Fill, so any
        // running scroller animates the footer height instead of the list.
        if (footerView.getFooterState() != 0) {
            footerState = State_Fill;
            footerView.setFooterState(0);
            invalidate();
        }
    }

    public void clearPendingRefresh() {
        // The footer collapses only if a load was requested; otherwise nothing changes.
        if (pendingRefresh) {
            pendingRefresh = false;
            resetFooter();
        }
    }

    /**
     * Update the height of footer view.
     *
     * @param height the new height(in pixel)
     */
    private void updateFooterOffset(int height) {
        footerView.setFooterState(height);
        if (autoLoadEnabled) {
            // A height below the full footer height sets state 1 and a full height sets state 0.
            // startLoadMore always passes the full height and then overrides the state with 2.
            if (height < footerView.getFooterHeight()) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        } else {
            resetFooter();
        }
    }

    private void triggerLoadMore() {
        pendingRefresh = true;
        if (adapter != null) {
            adapter.loadMore();
        }
    }

    private boolean isAtTop() {
        // Offset is the first child's hidden top plus the rows above it, which assumes equal row
        // heights. For example, first visible position 2, height 100 and top -30 give 230; only
        // position 0 with top 0 gives 0.
        int offset = 0;
        View v = getChildAt(0);
        if (v != null) {
            offset = -v.getTop();
            offset = offset + getFirstVisiblePosition() * v.getHeight();
        }
        return offset == 0;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so secondary pointers map to the base actions.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                initialY = lastY;
                activePointerId = event.getPointerId(0);
                // Each new gesture clears the load guard and the movement, so one load can start
                // per gesture.
                loadingMore = false;
                deltaY = 0.f;
                checkDragStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY(getActivePointerIndex(event));
                deltaY = y - lastY;
                if (dragState != DragState_Drag) {
                    checkDragStart(event);
                }
                // A load starts during a move only when the last row is visible, the footer is
                // collapsed and the finger moved up.
                boolean canLoad = shouldLoadMore();
                if (canLoad) {
                    startLoadMore();
                }
                // lastY is updated after deltaY is computed, so deltaY is always the change since
                // the previous move.
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Every release, cancel or outside event also triggers a click.
                performClick();
                lastY = event.getY();
                activePointerId = -1;
                dragState = DragState_None;
                break;
        }
        // While the list is scrolled above its top the event is consumed without reaching the
        // grid.
        return getScrollY() < 0 || super.onTouchEvent(event);
    }

    private int getActivePointerIndex(MotionEvent event) {
        if (activePointerId == -1) {
            activePointerId = event.getPointerId(0);
        }
        final int index = event.findPointerIndex(activePointerId);
        // An id no longer in the event falls back to index 0.
        return index < 0 ? 0 : index;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves the list or sets the footer height, then
        // schedules another frame.
        if (scroller.computeScrollOffset()) {
            if (footerState == State_None) {
                scrollTo(0, scroller.getCurrY());
            } else if (footerState == State_Fill) {
                footerView.setFooterState(scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Index of the last visible item, used to check whether the end has been reached.
        final int last = firstVisibleItem + visibleItemCount - 1;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // This path needs an upward move larger than the touch slop, which is stricter than the
        // touch path.
        if (shouldLoadMoreAt(last)) {
            startLoadMore();
        }
        checkHeaderVisibility(view, firstVisibleItem);

    }

    private void checkHeaderVisibility(AbsListView view, int firstVisibleItem) {
        // These checks run only in landscape, with a header set and a first news item present.
        if (!DisplayManager.isPortrait(getContext()) && headerView != null && adapter != null && adapter.getNews(0) != null) {
            if (headerPending && headerView != null) {
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                if (headerView.getHeight() + location[1] >= DisplayManager.screenHeightPixel(getContext())) {
                    adapter.notifyDataSetChanged();
                } else if (location[1] < 0) {
                    headerPending = false;
                }
            }

            if (!reloadArmed && firstVisibleItem > 6) {
                reloadArmed = true;
            }
            if (reloadArmed && firstVisibleItem < 1) {
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                int headerHeight = headerView.getHeight();
                // The header counts as gone only when its bottom edge is at or above the screen's
                // top.
                if ((location[1] + headerHeight) <= 0) {
                    adapter.notifyDataSetChanged();
                    reloadArmed = false;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onNewsLoaded(List<News> list) {
        int delay;
        // A null list is treated as a failure and an empty list as no more news. Both messages
        // stay visible for 800 ms before the footer collapses; successful results collapse it
        // right away.
        if (list == null) {
            footerView.showMessage(R.string.news_load_fail);
            delay = adapter.getNewsList() == null ? 800 : 800;
        } else if (list.size() != 0) {
            List<News> currentList = adapter.getNewsList();
            boolean needReloadHeader;
            if (currentList == null) {
                // With no list yet, setNews's return value decides whether the header title is
                // shown; an existing but empty list also shows it after the append.
                needReloadHeader = adapter.setNews(list);
            } else {
                boolean isEmpty = currentList.size() == 0;
                adapter.appendNews(list);
                needReloadHeader = isEmpty;
            }
            if (needReloadHeader && headerView != null) {
                headerView.showTitle();
            }
            delay = 0;
        } else {
            footerView.showMessage(R.string.no_more_news);
            delay = adapter.getNewsList() == null ? 800 : 800;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPendingRefresh();
            }
        }, delay);
    }

    @Override
    public void onThemeChanged() {
        if (footerView != null) {
            footerView.onThemeChanged();
        }
    }

    private void checkDragStart(MotionEvent event) {
        final int index = event.findPointerIndex(activePointerId);
        if (index != -1) {
            float y = event.getY(index);
            int dy = (int) Math.abs(y - initialY);
            // A drag starts if the list is already scrolled above its top, or if the finger moved
            // down more than the slop while the list is at position 0 with no offset.
            if (getScrollY() < 0 || (dy > dragThreshold && isAtTop() && getFirstVisiblePosition() == 0 && y > lastY)) {
                dragState = DragState_Drag;
                lastY = y;
            }
        }
    }

    /*
     * A pointer is leaving the screen. Update lastY and make sure activePointerId is set to a different pointer id.
     */
    private void onPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private int getAdapterCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private int getLastPosition() {
        return getAdapterCount() - 1;
    }

    private boolean shouldLoadMore() {
        // footerState <= 0 means the footer is collapsed, so no load is already showing.
        return adapter != null
                && adapter.getNewsList() != null
                && !loadingMore
                && getLastVisiblePosition() >= getLastPosition()
                && footerView.getFooterState() <= 0
                && deltaY < 0.f;
    }

    private boolean shouldLoadMoreAt(int lastVisibleItem) {
        return adapter != null
                && adapter.getNewsList() != null
                && !loadingMore
                && lastVisibleItem >= getLastPosition()
                && footerView.getFooterState() <= 0
                && deltaY < -dragThreshold;
    }

    private void startLoadMore() {
        // The guard is set first, the footer is expanded to full height and marked as loading, and
        // only then is the adapter asked to load.
        loadingMore = true;
        updateFooterOffset(footerView.getFooterHeight());
        footerView.setState(2);
        triggerLoadMore();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The adapter is refreshed each time the window becomes visible again.
        if (visibility == VISIBLE && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
