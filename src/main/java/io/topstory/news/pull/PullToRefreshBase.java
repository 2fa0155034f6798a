/*
 * Wraps a content view made by the subclass in a FrameLayout that also holds a header, and turns a
 * downward drag into a refresh. dispatchTouchEvent watches every gesture and starts a drag when
 * isReadyForPull() holds and the finger moves down past the touch slop. From then on,
 * onInterceptTouchEvent routes the gesture to onTouchEvent, which moves the content by half the
 * pull distance. setState updates the header text and starts scroll animations. Once the header
 * has animated open in a refreshing state, the OnRefreshListener runs, and onRefreshComplete()
 * closes the header again.
 */
package io.topstory.news.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsania.util.Log;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Y of the last down event taken while the content was ready to pull; the pull distance is
     * measured from this point.
     */
    private float startY;
    private float lastX;
    private float lastY;

    private PullState state;
    private boolean isDragging;
    private PullToRefreshHeaderView header;
    private FrameLayout contentContainer;
    protected T content;
    OnRefreshListener<T> onRefreshListener;
    /**
     * At most one animation runs at a time, because starting a new one stops the previous one.
     */
    private SmoothScrollRunnable smoothScroller;
    private int touchSlop;

    public final void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        onRefreshListener = refreshListener;
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();

        /**
         * header
         */
        header = new PullToRefreshHeaderView(context);
        header.setVisibility(INVISIBLE);
        // addViewInternal bypasses the overridden addView, which would put the header inside the
        // content.
        addViewInternal(header, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        /**
         * content
         */
        contentContainer = new FrameLayout(context);
        // Added after the header so it lies over it; scrolling its child down uncovers the header
        // underneath.
        addViewInternal(contentContainer, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Called from this constructor, so subclass fields are not yet initialized when
        // createContentView runs.
        content = createContentView();
        contentContainer.addView(content);

        /**
         * state
         */
        setState(PullState.RESET);
    }

    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views added to this layout, including children inflated from XML, go into the content
        // view instead.
        if (!(content instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Content View is not a ViewGroup so can't addView");
        }
        ViewGroup parent = (ViewGroup) content;
        parent.addView(child, index, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    isDragging = false;
                    // A refresh starts only when released past the threshold with a listener set;
                    // when already refreshing, the header is scrolled back open.
                    if (isRefreshing()) {
                        smoothScrollTo(-header.getContentHeight());
                    } else if (state == PullState.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(PullState.REFRESHING);
                    } else {
                        setState(PullState.RESET);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // Recorded only when the content is ready to pull; otherwise the previous
                    // values stay.
                    lastY = startY = event.getY();
                    lastX = event.getX();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float x = event.getX();
                    final float yDiff = y - lastY;
                    final float xDiff = x - lastX;
                    // lastY is not updated here, so yDiff is measured from the down point. With a
                    // slop of 8, moving from y 100 to 110 while x shifts by 3 starts a drag.
                    if (yDiff > touchSlop && Math.abs(xDiff) < yDiff) {
                        isDragging = true;
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While dragging or refreshing, child views stop receiving the gesture.
        if (isDragging || isRefreshing()) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isRefreshing()) {
                    // During a refresh, a move of a pixel or more upward resets the state and
                    // closes the header. A later onRefreshComplete() then does nothing.
                    if (event.getY() - lastY <= -1) {
                        setState(PullState.RESET);
                    }
                }
                if (isDragging) {
                    lastX = event.getX();
                    lastY = event.getY();
                    updatePull();
                }
                break;
            }
        }

        // Always claims the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void updatePull() {
        final int headerHeight = header.getContentHeight();
        // The offset is half the downward distance and never negative. While refreshing, the
        // header height is added so the drag continues from the open position. With a header of
        // 80, a 200 px pull gives 100 and RELEASE_TO_REFRESH, while a 120 px pull gives 60 and
        // PULL_TO_REFRESH.
        int scrollY = Math.round(Math.max(lastY - startY, 0) / 2.0f);
        if (isRefreshing()) {
            scrollY += headerHeight;
        }
        scrollToOffset(-scrollY);

        // Only PULL_TO_REFRESH can advance to RELEASE_TO_REFRESH. Any other state drops to
        // PULL_TO_REFRESH once the offset is within the header height.
        if (state != PullState.PULL_TO_REFRESH && headerHeight >= scrollY) {
            setState(PullState.PULL_TO_REFRESH);
        } else if (state == PullState.PULL_TO_REFRESH && headerHeight < scrollY) {
            setState(PullState.RELEASE_TO_REFRESH);
        }
    }

    /**
     * SmoothScrollRunnable also calls this on each frame. The header is shown only for negative
     * offsets.
     */
    void scrollToOffset(int y) {
        header.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        contentContainer.scrollTo(0, y);
    }

    private boolean isRefreshing() {
        return state == PullState.REFRESHING || state == PullState.MANUAL_REFRESHING;
    }

    private void setState(final PullState newState) {
        state = newState;
        Log.d("PullToRefreshBase", "setState: " + state.name());
        switch (state) {
            case RESET:
                onResetState();
                break;
            case PULL_TO_REFRESH:
                onPullToRefreshState();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefreshState();
                break;
            case MANUAL_REFRESHING:
            case REFRESHING:
                onRefreshingState();
                break;
        }
    }

    private void onResetState() {
        header.setResetText();
        // Clearing the drag here ends drag tracking even when a reset happens partway through a
        // gesture.
        isDragging = false;
        smoothScrollTo(0);
    }

    private void onPullToRefreshState() {
        header.setPullText();
    }

    private void onReleaseToRefreshState() {
        header.setReleaseText();
    }

    private void onRefreshingState() {
        header.setRefreshingText();
        // The listener fires when this animation ends, so onRefresh comes only after the header is
        // open.
        smoothScrollTo(-header.getContentHeight(), scrollFinishedListener);
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(PullState.RESET);
        }
    }

    public final void setRefreshing() {
        if (!isRefreshing()) {
            // Scrolls the content to its top before the header opens.
            content.scrollTo(0, 0);
            setState(PullState.MANUAL_REFRESHING);
        }
    }

    private OnAnimationEndListener scrollFinishedListener = new OnAnimationEndListener() {
        @Override
        public void onAnimationEnd() {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(PullToRefreshBase.this);
            }
        }
    };


    private void smoothScrollTo(int y) {
        smoothScrollTo(y, 200, 0, null);
    }

    private void smoothScrollTo(int y, OnAnimationEndListener listener) {
        smoothScrollTo(y, 200, 0, listener);
    }

    /**
     * When the container already sits at the target offset, nothing is posted and the listener is
     * not called.
     */
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis, OnAnimationEndListener listener) {
        if (null != smoothScroller) {
            smoothScroller.stop();
        }
        int oldScrollValue = contentContainer.getScrollY();
        if (oldScrollValue != newScrollValue) {
            smoothScroller = new SmoothScrollRunnable(this, oldScrollValue, newScrollValue, duration, listener);
            if (delayMillis > 0) {
                postDelayed(smoothScroller, delayMillis);
            } else {
                post(smoothScroller);
            }
        }
    }

    /**
     * Called once, from the constructor, to create the content view.
     */
    protected abstract T createContentView();

    /**
     * Checked on each down event and on each move event before a drag starts; true means the
     * content can be pulled.
     */
    protected abstract boolean isReadyForPull();

}
