/*
 * An expandable list that asks for more content when the user drags or scrolls to its end, showing
 * a footer while the request runs. Touch moves in onTouchEvent and scroll callbacks in onScroll
 * both record the finger direction in deltaY and test the same end-of-list rule. Either path can
 * call triggerLoad, which expands the footer and calls the Refreshable2 listener's refresh. The
 * owner must call onLoadFinished when the data arrives, which collapses the footer again. A
 * per-gesture flag reset on each ACTION_DOWN allows at most one trigger per touch.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Scroller;

public class PullToLoadExpandableListView extends ExpandableListView implements ExpandableListView.OnScrollListener {

    private Scroller scroller;
    /**
     * Set to 1 by resetFooter; computeScroll lets a running scroller animation drive the footer's
     * state only while this is 1.
     */
    private int pullState;
    private boolean autoLoadEnabled = true;//是否允许自动加载更多
    /**
     * True from notifyLoadMore until onLoadFinished; onLoadFinished does nothing unless a load is
     * marked as running.
     */
    private boolean loading = false;
    /**
     * Latch for the current gesture: triggerLoad sets it and ACTION_DOWN clears it, so both
     * trigger checks fail after the first trigger until the next touch.
     */
    private boolean loadingMore = false;
    private Refreshable2 loadMoreListener;

    private float lastY;
    private float downY;
    /**
     * Vertical movement between the last two move events; negative means the finger moved up,
     * toward the end of the list.
     */
    private float deltaY;
    private int activePointerId;
    private int touchSlop;
    /**
     * 1 once checkPullStart has seen a downward pull at the top; reset to 0 when the gesture ends.
     */
    private int dragState;

    private NewsFooterView footerView;

    public PullToLoadExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public PullToLoadExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToLoadExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        footerView = new NewsFooterView(context);
        // Footer state 0 means collapsed; the trigger checks require a state of 0 or less, so a
        // new footer starts out able to trigger.
        footerView.setFooterState(0);
        addFooterView(footerView);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    private void resetFooter() {
        // Only acts when the footer is not already collapsed, so repeated calls do not invalidate
        // again.
        if (footerView.getFooterState() != 0) {
            this.pullState = 1;
            footerView.setFooterState(0);
            invalidate();
        }
    }

    public void onLoadFinished() {
        // Ignored unless notifyLoadMore marked a load as running, so a stray call does not reset
        // the footer.
        if (loading) {
            loading = false;
            resetFooter();
        }
    }

    private void updateFooter(int state) {
        footerView.setFooterState(state);
        if (autoLoadEnabled) {
            // The footer state is compared with the footer's full height: any value below it sets
            // the footer view to state 1, and the full height or more sets it to 0. triggerLoad
            // passes the full height, so it gets 0 here and is then set to 2 right after. With
            // auto-load off, the footer is collapsed instead.
            if (state < footerView.getFooterHeight()) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        } else {
            resetFooter();
        }
    }

    private void notifyLoadMore() {
        this.loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.refresh();
        }
    }

    private int getLastItemPosition() {
        // Flat position of the last group or child row, from getTotalItemCount; with no adapter it
        // is -1.
        return getTotalItemCount() - 1;
    }

    private boolean canTriggerLoad() {
        // Used during a touch move: true when the last item is on screen, the footer is collapsed
        // and the finger is moving up by any amount.
        return !loadingMore && getLastVisiblePosition() >= getLastItemPosition() && footerView.getFooterState() <= 0 && deltaY < 0;
    }

    private boolean isTriggerPosition(int endPosition) {
        // Same rule as canTriggerLoad, but for scroll callbacks: it uses the computed end position
        // and needs an upward move of more than the touch slop.
        return !loadingMore && endPosition >= getLastItemPosition() && footerView.getFooterState() <= 0 && deltaY < -touchSlop;
    }

    private void triggerLoad() {
        loadingMore = true;
        // Expanding the footer to its full height sets its state above 0, which blocks both
        // trigger checks until resetFooter runs.
        updateFooter(footerView.getFooterHeight());
        footerView.setState(2);
        notifyLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                this.lastY = event.getY();
                this.downY = lastY;
                this.activePointerId = event.getPointerId(0);
                // Clearing deltaY makes the trigger checks fail until a real upward move arrives
                // in this gesture.
                loadingMore = false;
                deltaY = 0;
                checkPullStart(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                performClick();
                this.lastY = event.getY();
                this.activePointerId = -1;
                this.dragState = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = getActivePointerIndex(event);
                float currentY = event.getY(pointerIndex);
                // Read from the active pointer, so a second finger landing does not cause a jump;
                // lastY is updated only after the trigger check.
                this.deltaY = currentY - lastY;
                if (dragState != 1) {
                    checkPullStart(event);
                }
                if (canTriggerLoad()) {
                    triggerLoad();
                }
                this.lastY = currentY;
                break;
            }
        }
        // While the view is scrolled above its top the event is consumed here; otherwise the list
        // handles it as usual.
        return (this.getScrollY() < 0) || super.onTouchEvent(event);
    }

    private void handlePointerUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the tracked finger lifts, the other of the first two pointers takes over, and
            // lastY moves to its position so the next deltaY starts from there.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.lastY = event.getY(newPointerIndex);
            this.activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private void checkPullStart(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
            final float Y = event.getY(pointerIndex);
            final int offset = (int) Math.abs(Y - downY);
            // A pull starts if the view is already scrolled above its top, or if the finger has
            // moved down past the touch slop from where it went down while the first row sits
            // flush at the top.
            if (getScrollY() < 0 || (offset > touchSlop && isAtTop() && getFirstVisiblePosition() == 0 && Y > lastY)) {
                this.dragState = 1;
                this.lastY = Y;
            }
        }
    }

    private int getActivePointerIndex(MotionEvent event) {
        if (this.activePointerId == -1) {
            // No pointer is being tracked (after an up or cancel), so the first pointer of this
            // event is adopted.
            this.activePointerId = event.getPointerId(0);
        }
        int pointerIndex = event.findPointerIndex(activePointerId);
        // Falls back to index 0 when the tracked id is not in this event.
        return pointerIndex < 0 ? 0 : pointerIndex;
    }

    private boolean isAtTop() {
        int scrollY = 0;
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            // Estimates the scroll offset from the first child's top and an assumed uniform row
            // height; it is 0 only when position 0 is visible with its top at 0. With first
            // visible 0 and top -10 it gives 10, so the list is not at the top.
            scrollY = -firstChild.getTop() + getFirstVisiblePosition() * firstChild.getHeight();
        }
        return scrollY == 0;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller's current y becomes the footer state on each frame while the animation
            // runs.
            if (this.pullState == 1) {
                footerView.setFooterState(scroller.getCurrY());
            }
            postInvalidate();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible flat position; with first 5 and 4 visible it is 8.
        int endPosition = firstVisibleItem + visibleItemCount - 1;
        if (isTriggerPosition(endPosition)) {
            triggerLoad();
        }
    }

    private int getTotalItemCount() {
        int totalCount = 0;
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                // A collapsed group's children take no list positions.
                if (isGroupExpanded(i)) {
                    totalCount += adapter.getChildrenCount(i);
                }
            }
            totalCount += adapter.getGroupCount();
        }
        return totalCount;
    }

    public void setOnLoadMoreListener(Refreshable2 loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
