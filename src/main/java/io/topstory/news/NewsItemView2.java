/*
 * A feed row that inflates a title-and-divider layout into itself. Subclasses change its look by
 * overriding applyTheme.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

class NewsItemView2 extends FrameLayout {

    protected TextView titleView;

    protected View divider;

    public NewsItemView2(Context context) {
        super(context);

        init();
    }

    /**
     * applyTheme runs from the constructor, after titleView and divider are found but before any
     * subclass constructor body. Overrides may use those two views but no subclass fields.
     */
    private void init() {
        inflate(getContext(), R.layout.feed_category_item, this);

        titleView = (TextView) findViewById(R.id.feed_category_item_title);
        divider = findViewById(R.id.feed_category_item_divider);

        applyTheme();
    }

    /**
     * A null item leaves the previous title in place.
     */
    public void bind(NewsTab item) {
        if (item != null) {
            titleView.setText(item.name);
        }
    }

    protected void applyTheme() {
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.cLCT));
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.cLCDT));
    }
}
