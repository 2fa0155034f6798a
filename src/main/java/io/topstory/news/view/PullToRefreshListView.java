/*
 * A grid with header and footer rows that supports pull-to-refresh at the top and load-more at the
 * bottom. Pulling down at the top scrolls the whole view to a negative scrollY and feeds the
 * distance to a ScrollController. Releasing past the controller's position starts a refresh
 * through the refresh Dismissable's dismiss after the header animation. Touches pass through
 * onInterceptTouchEvent, which takes over the gesture once a pull starts, and then through
 * onTouchEvent. Nearing the last three items, whether during a move or in onScroll, expands the
 * footer and calls the load-more listener. The view registers itself as its own scroll listener
 * and forwards callbacks to any listener the caller sets. A controller must be set before any pull
 * is handled, because headerController is used without a null check.
 */
package io.topstory.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import io.topstory.now.R;

public class PullToRefreshListView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * STATE_PULLING from the moment handlePull detects a downward pull at the top until the finger
     * lifts or moves back up.
     */
    private int pullState;
    /**
     * Chooses what computeScroll animates: 0 scrolls the view itself, 1 drives the footer state.
     */
    private int scrollMode;

    private int headerHeight;
    private int footerHeight;
    /**
     * Accumulated header displacement in pixels, positive downward; handlePull seeds it from the
     * current scrollY so a resumed pull continues smoothly.
     */
    private float pullDistance;
    private float initialY;
    private float lastY;
    private float deltaY;

    private int touchSlop;
    private int activePointerId;

    /**
     * True between DOWN and UP or CANCEL; resetHeader defers its animation while the finger is
     * down.
     */
    private boolean touchActive = false;
    /**
     * Set when resetHeader is called during a touch; the following UP schedules resetHeader again
     * after 500 ms.
     */
    private boolean pendingRefresh = false;
    /**
     * Per-gesture latch: set by triggerLoadMore, cleared on each DOWN, so only one load-more
     * request can start per touch.
     */
    private boolean loadingMore = false;

    private boolean refreshEnabled = false;
    private boolean refreshing = false;
    private boolean loadMoreEnabled = false;
    /**
     * True from triggerLoadMore until onFooterLoadDone collapses the footer.
     */
    private boolean footerLoading = false;

    Scroller scroller;
    private BottomBarView headerView;
    private ScrollController headerController;
    private BaseFooterView footerView;
    private Dismissable refreshListener;
    private Dismissable loadMoreListener;
    private float pullRatio;
    private AbsListView.OnScrollListener userScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Index 0 is read as the header height and index 1 as the footer height; both default to 0
        // px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListView, defStyle, 0);
        headerHeight = a.getDimensionPixelSize(0, 0);
        footerHeight = a.getDimensionPixelSize(1, 0);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        pullState = STATE_IDLE;
        activePointerId = INVALID_POINTER_ID;
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);

        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // The superclass receives this view as its listener, while the overridden
        // setOnScrollListener only stores the caller's listener, so load-more checks always run
        // and the caller still gets every callback.
        super.setOnScrollListener(this);
        setBackgroundColor(Color.TRANSPARENT);

        enableOverScroll();
    }

    @TargetApi(9)
    private void enableOverScroll() {
        if (Build.VERSION.SDK_INT >= 9) {
            // Called as part of init; setOverScrollMode exists only on API 9 and up, and here
            // overscroll effects are turned off.
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public void setPullController(ScrollController controller) {
        this.headerController = controller;
        setRefreshEnabled(true);
    }

    public void setFooterView(NewsFooterView footerView) {
        this.footerView = footerView;
        // State 0 is collapsed. The footer is read only after the load-more flag is checked, so it
        // must be set before load-more is enabled.
        this.footerView.setFooterState(0);
        addFooterView(footerView);
    }

    public BaseFooterView getFooterView() {
        return this.footerView;
    }

    /**
     * Adds a list header. Only the pull entry bar (a BottomBarView) is the header that pulling
     * resizes; other header views are just added above the items.
     */
    public void setHeaderView(View headerView) {
        // Only a BottomBarView can be resized by pulling; any other view is still added as a
        // normal header.
        if (headerView instanceof BottomBarView) {
            this.headerView = (BottomBarView) headerView;
        }
        addHeaderView(headerView);
    }

    public void setOnRefreshListener(Dismissable refreshListener) {
        this.refreshListener = refreshListener;
        setRefreshEnabled(true);
    }

    public void setOnLoadMoreListener(Dismissable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setLoadMoreEnabled(true);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (loadMoreEnabled) {
            footerLoading = false;
        }
    }

    public void resetHeader() {
        // Skipped during a refresh. While the finger is down it only sets pendingRefresh.
        // Otherwise it animates the view from its current offset back to 0 over 150 ms; from
        // scrollY -120, for example, it scrolls by +120.
        if (!refreshing) {
            if (touchActive) {
                pendingRefresh = true;
            } else {
                pendingRefresh = false;
                final int offset = getScrollY();
                if (offset != 0) {
                    this.scrollMode = 0;
                    // Posted so the scroll starts on the next message-loop pass, after the current
                    // event is handled.
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            scroller.startScroll(0, offset, 0, -offset, 150);
                            invalidate();
                        }
                    });
                }
            }
        }
    }

    public void setHeaderHeight(int height) {
        this.headerHeight = height;
    }

    //------------------------------------------------------------
    // footer related
    //------------------------------------------------------------

    void hideFooterLoading() {
        if (footerView != null && footerView.getFooterState() != 0) {
            footerView.setFooterState(0);
        }
    }


    //------------------------------------------------------------
    // refresh related
    //------------------------------------------------------------

    final void onRefreshStart() {
        // Marks a refresh as running, which stops moveHeader from updating the controller position
        // until endRefresh. The refresh listener is told through dismiss.
        refreshing = true;
        headerController.start();
        if (refreshListener != null) {
            refreshListener.dismiss();
        }
    }

    private void endRefresh() {
        // Only clears the flag; the header stays where it is until resetHeader or a later gesture
        // moves it.
        if (refreshing) {
            refreshing = false;
        }
    }

    final void onFooterLoadDone() {
        if (footerLoading) {
            footerLoading = false;
            hideFooterLoading();
        }
    }

    public void settleHeader() {
        if (this.headerView != null) {
            // Opens the entry bar to its full divider height, then scrolls up by the controller's
            // position so the refresh area is shown at rest.
            setHeaderOffset(headerView.getDividerHeight());
        }
        final int position = headerController.getPosition();
        headerController.start();
        scrollTo(0, -position);
    }

    public boolean isHeaderShown() {
        return getScrollY() < 0;
    }

    private void moveHeader(float offset) {
        // offset is already damped by the caller. Example: pullDistance 100 plus an offset of 15
        // gives a scroll of -115; a negative total is clamped to 0, so the header never moves past
        // closed.
        this.pullDistance += offset;
        final int position = Math.max(0, (int) pullDistance);
        scrollTo(0, -position);

        final int h = headerController.getPosition();
        // During a refresh the controller keeps its own position while the header moves.
        if (!refreshing) {
            headerController.setPosition(position);
        }
    }

    private void animateHeaderBack() {
        final int offset = getScrollY();
        if (offset != 0) {
            final int refreshDisplayPosition = headerController.getPosition();
            // Releasing past the controller's position settles at that position; anything less
            // closes the header. With scrollY -200 and position 120 the end is -120, a +80 scroll;
            // with scrollY -80 the end is 0.
            final int endY = -offset > refreshDisplayPosition ? -refreshDisplayPosition : 0;
            this.scrollMode = 0;
            this.post(new Runnable() {
                @Override
                public void run() {
                    scroller.startScroll(0, offset, 0, endY - offset, 150);
                    invalidate();
                }
            });
        }
    }

    private void setFooterState(int state) {
        footerView.setFooterState(state);
    }

    /**
     * Return true when scrolled up to ListView top.
     */
    private boolean isAtTop() {
        int scrollY = 0;
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            scrollY = -firstChild.getTop() + getFirstVisiblePosition() * firstChild.getHeight();
        }
        return scrollY == 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fraction of the height left after the header and footer: h 1000, header 100 and footer
        // 50 give 0.85.
        this.pullRatio = (1.0f * (h - headerHeight - footerHeight)) / h;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted;
        // With no children there is nothing to pull, so the default handling is used.
        if (super.getChildCount() <= 0) {
            intercepted = super.onInterceptTouchEvent(ev);
            return intercepted;
        }

        int action = ev.getAction();
        // Once pulling, every later move is taken from the children without checking the other
        // cases again.
        if (action == MotionEvent.ACTION_MOVE && pullState == STATE_PULLING) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchActive = true;
                this.lastY = ev.getY();
                this.initialY = lastY;
                this.activePointerId = ev.getPointerId(0);
                loadingMore = false;
                deltaY = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                pullState = STATE_IDLE;
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId != INVALID_POINTER_ID) {
                    handlePull(ev);
                }
                break;
            }
        }
        // Returning true takes the rest of the gesture from the children, so a pull that starts
        // over a child continues in onTouchEvent.
        intercepted = (pullState != STATE_IDLE) || super.onInterceptTouchEvent(ev);
        return intercepted;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchActive = true;
                this.lastY = ev.getY();
                this.initialY = lastY;
                this.activePointerId = ev.getPointerId(0);
                loadingMore = false;
                deltaY = 0;
                // On DOWN the finger has not moved yet, so this only starts a pull if the header
                // is already shown (scrollY below 0).
                handlePull(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // Runs before the release logic so a partly shown entry bar snaps first.
                snapHeaderIfNeeded();
                performClick();
                touchActive = false;
                this.lastY = ev.getY();
                this.activePointerId = INVALID_POINTER_ID;

                if (pendingRefresh) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetHeader();
                        }
                    }, 500);
                }

                if (refreshEnabled && pullState == STATE_PULLING && getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the pull reached the controller's position. It is
                    // delayed 150 ms, the same as the animation that animateHeaderBack posts.
                    if (-getScrollY() >= headerController.getPosition()) {
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefreshStart();
                            }
                        }, 150);
                    }
                    animateHeaderBack();
                    pullState = STATE_IDLE;
                    // The release is consumed here, so the list does not also treat it as a tap or
                    // fling.
                    return true;
                } else {
                    pullState = STATE_IDLE;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                final float Y = ev.getY(pointerIndex);
                this.deltaY = Y - lastY;

                if (refreshEnabled) {
                    if (pullState == STATE_PULLING) {
                        if (getFirstVisiblePosition() == 0 && isAtTop()) {
                            // Damping: a downward move counts half (30 px gives 15), an upward
                            // move counts double, so closing is faster than opening.
                            float offset = deltaY > 0 ? deltaY / 2 : deltaY * 2;
                            this.lastY = Y;
                            // Moving up while the view is not shifted down ends the pull and lets
                            // the list scroll normally; moveHeader still applies the move, clamped
                            // at 0.
                            if (getScrollY() >= 0 && deltaY < 0) {
                                this.pullState = STATE_IDLE;
                                headerController.stop();
                                moveHeader(offset);
                            } else {
                                // The entry bar opens first: its height grows by deltaY, up to the
                                // divider height, before the view itself shifts. With height 20,
                                // divider 48 and deltaY 40 it becomes 48.
                                if (this.headerView != null && this.headerView.getHeight() < this.headerView.getDividerHeight()) {
                                    int value = (int) (deltaY + this.headerView.getHeight());
                                    if (value > this.headerView.getDividerHeight()) {
                                        value = this.headerView.getDividerHeight();
                                    }
                                    setHeaderOffset(value);
                                    return false;
                                } else {
                                    moveHeader(offset);
                                    // Consumed so the list does not scroll under the moving
                                    // header.
                                    return true;
                                }
                            }
                        } else {
                            headerController.stop();
                        }
                    } else {
                        // Not pulling yet, so this move is checked as a possible start of a pull.
                        handlePull(ev);
                    }
                }

                // Runs on every move, including moves while refresh is disabled.
                if (canLoadMore()) {
                    triggerLoadMore();
                }
                this.lastY = Y;
                break;
            }
        }
        return (this.getScrollY() < 0) || super.onTouchEvent(ev);
    }

    public void setHeaderOffset(int y) {
        // Assumes an entry bar was given through setHeaderView.
        this.headerView.setHeight(y);
    }

    private void snapHeaderIfNeeded() {
        if (this.headerView != null) {
            Rect visibleRect = new Rect();
            this.headerView.getGlobalVisibleRect(visibleRect);
            final int height = visibleRect.bottom - visibleRect.top;
            // A partly visible bar snaps to whichever end is closer: with divider 48, 20 visible
            // px closes it and 30 opens it fully. The selection then returns to the first row.
            if (height > 0 && height < this.headerView.getDividerHeight()) {
                this.setHeaderOffset(height < this.headerView.getDividerHeight() / 2 ? 0 : this.headerView.getDividerHeight());
                this.setSelection(0);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (this.scrollMode == 0) {
                final int y = scroller.getCurrY();
                scrollTo(0, y);

                // Once the animation has brought the view back to its rest offset or below, the
                // header animation is stopped.
                if (y >= 0) {
                    headerController.stop();
                }
            } else if (scrollMode == 1) {
                footerView.setFooterState(scroller.getCurrY());
            }
            postInvalidate();
        }
    }


    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.userScrollListener = l;
    }

    //------------------------------------------------------------
    // scroll listener related
    //------------------------------------------------------------

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible position; with first 10 and 6 visible it is 15.
        int endPosition = firstVisibleItem + visibleItemCount - 1;
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (canTriggerLoad(endPosition)) {
            triggerLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    //------------------------------------------------------------
    // public
    //------------------------------------------------------------

    public void onRefreshComplete() {
        endRefresh();
    }

    public int getRefreshDelay() {
        // 150 ms while the header is shown, matching the length of the header animations,
        // otherwise no delay.
        return getScrollY() < 0 ? 150 : 0;
    }

    public void onRefreshAnimationEnd() {
    }

    public void showFooterMessage(int state) {
        footerView.onStateChanged(state);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFooterLoadDone();
            }
        }, state <= 0 ? 800 : 0);
    }

    public void postDelayedSelectTop(int milliseconds) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
            }
        }, milliseconds);
    }

    private void handlePull(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
            final float Y = ev.getY(pointerIndex);
            final int offset = (int) Math.abs(Y - initialY);
            // A pull starts if the view is already shifted down, or if the finger has moved down
            // past the touch slop from its DOWN point while the first row is flush at the top.
            if (getScrollY() < 0 || (offset > touchSlop && isAtTop() && getFirstVisiblePosition() == 0 && Y > lastY)) {
                this.pullState = STATE_PULLING;
                this.lastY = Y;
                // Seeds pullDistance from the current shift so moveHeader continues from it
                // instead of jumping.
                this.pullDistance = -getScrollY();
            }
        }
    }

    private void handlePointerUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // If the tracked finger lifts, the other of the first two pointers takes over and
            // lastY is set from it to avoid a jump.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.lastY = event.getY(newPointerIndex);
            this.activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private int getItemCount() {
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }

    private int getLoadThreshold() {
        // Loading starts when one of the last three positions is visible: with 20 items the
        // threshold is 17.
        return getItemCount() - 3;
    }

    private boolean canLoadMore() {
        // Move-time check: more than 3 items, threshold reached, footer collapsed, finger moving
        // up. The checks on the flag and the latch come first, so the footer is not read while
        // load-more is off.
        return loadMoreEnabled && !loadingMore && getItemCount() > 3 && getLastVisiblePosition() >= getLoadThreshold() && footerView.getFooterState() <= 0 && deltaY < 0;
    }

    private boolean canTriggerLoad(int endPosition) {
        // Scroll-callback version of canLoadMore; it uses the end position from onScroll and needs
        // an upward move larger than the touch slop.
        return loadMoreEnabled && !loadingMore && getItemCount() > 3 && endPosition >= getLoadThreshold() && footerView.getFooterState() <= 0 && deltaY < -touchSlop;
    }

    private void triggerLoadMore() {
        loadingMore = true;
        footerLoading = true;
        // A footer state above 0 blocks both checks until the footer collapses again.
        setFooterState(footerView.getFooterHeight());
        footerView.onReset();
        if (loadMoreListener != null) {
            loadMoreListener.dismiss();
        }
    }
}
