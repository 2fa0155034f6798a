/*
 * ScrollView that reports every scroll offset change to one optional listener, after the base
 * class has handled the change.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 添加了监听器的ScrollView
 * 
 */
public class ObservableScrollView extends ScrollView {
    /**
     * A single listener: setting another one replaces it, and null stops notifications.
     */
    private OnScrollChangedListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldx, int oldT) {
        // The new left and top offsets and the old ones are passed through unchanged.
        super.onScrollChanged(l, t, oldx, oldT);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldx, oldT);
        }
    }
}
