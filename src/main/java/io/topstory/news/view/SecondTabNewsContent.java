/*
 * A news content view for the second tab that returns null from createEntryView, so this tab is
 * given no entry bar.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;

public class SecondTabNewsContent extends NewsContent {
    public SecondTabNewsContent(Context context) {
        super(context);
    }

    public SecondTabNewsContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BottomBarView createEntryView() {
        return null;
    }
}
