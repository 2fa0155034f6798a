/*
 * Makes a ListView report the full height of all its rows instead of its parent's height, by
 * replacing only the height spec before ListView measures itself.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List meant to sit inside a ScrollView. It measures every row at full height, so the parent does
 * the scrolling.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST and a huge limit, ListView adds up every row's height. The width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
