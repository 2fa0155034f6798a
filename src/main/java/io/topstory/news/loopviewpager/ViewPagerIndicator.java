package io.topstory.news.loopviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots under a pager: one dot per page of the given adapter, the current page drawn
 * opaque.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private PagerAdapter pagerAdapter;
    private int currentPage;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds the dots from the adapter's current count. A single page shows no dots.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        pagerAdapter = adapter;
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int size = dp(6);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(size, size);
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                addView(dot, params);
            }
        }
        setCurrentPage(0);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == page ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
