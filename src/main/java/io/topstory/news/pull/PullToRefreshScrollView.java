/*
 * Pull-to-refresh around a ScrollView, which can be pulled only when it is scrolled to its top.
 */
package io.topstory.news.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {


    @Override
    protected ScrollView createContentView() {
        return createScrollView();
    }

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs during the base constructor, before this class's constructor body; an override may
     * return a ScrollView subclass.
     */
    protected ScrollView createScrollView() {
        return new ScrollView(getContext());
    }

    @Override
    protected boolean isReadyForPull() {
        return content.getScrollY() == 0;
    }


}
