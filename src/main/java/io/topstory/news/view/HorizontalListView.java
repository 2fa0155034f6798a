/*
 * Builds every adapter view at once in reset and lays them side by side from the left padding,
 * then moves them with scrollTo. setAdapter and the DataSetObserver both call reset, which
 * rebuilds all the children and scrolls back to the start. A GestureDetector turns drags into
 * clamped scrolls, flings into Scroller runs that computeScroll plays frame by frame, and
 * confirmed taps into performItemClick. contentWidth, set in onLayout, bounds the scroll range.
 */
package io.topstory.news.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Single row of adapter views laid out side by side and scrolled sideways with the finger. Every
 * item view is created at once, so it is meant for short lists such as sub tabs. A tap on an item
 * goes to the OnItemClickListener with the item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Width of all the children plus horizontal padding. It is 0 before the first layout, so no
     * scrolling can happen until then.
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setItemAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    /**
     * No selection is kept: this returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        // Drops every child and the scroll offset. Views are requested with a null convertView, so
        // none are reused.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without params gets its natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding in layout skips a layout request for each child; the single requestLayout
                // below covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // A child may be at most the given height less the padding, unless the parent set no
        // limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each child takes its natural width. The row may end up
            // wider than the view, which is what scrolling is for.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        // Height is the tallest child plus padding. E.g. children of 40 and 48 px with 4 px top
        // and bottom padding give 56 px, before resolveSize applies the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed at unscrolled positions; scrolling moves them only through
            // scrollX.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
    }

    private int getMaxScrollX() {
        // E.g. 600 px of content in a 360 px view allows scrolling to 240; content narrower than
        // the view gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector claims the down event, so the view receives the rest of the gesture.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's x and schedules another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    final int indexOfChildAt(float x, float y) {
        // Touch x is in view coordinates while the children keep their unscrolled bounds, so the
        // scroll offset is added. E.g. a tap at x 50 while scrolled by 200 hits the child that
        // spans x 250.
        int scrolledX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (scrolledX >= child.getLeft() && scrolledX < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags that are mostly vertical are left to others, e.g. distanceX 3 with distanceY
            // 10.
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            // distanceX is the old finger x minus the new one, so dragging left is positive and
            // scrolls toward the end. The result is clamped to between 0 and getMaxScrollX.
            int x = Math.max(0, Math.min(getMaxScrollX(), getScrollX() + (int) distanceX));
            scrollTo(x, 0);
            // Keeps the parent list from taking over a sideways drag.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling, which is negative, must raise scrollX.
            // The fling is bounded to between 0 and the maximum scroll.
            scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The child index equals the adapter position, because reset adds one child per item
            // in order.
            int position = indexOfChildAt(e.getX(), e.getY());
            if (position != INVALID_POSITION && adapter != null) {
                View child = getChildAt(position);
                performItemClick(child, position, adapter.getItemId(position));
                return true;
            }
            return false;
        }
    };
}
