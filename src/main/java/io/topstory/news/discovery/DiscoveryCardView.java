/*
 * A discovery card row that keeps only a title and a divider from the shared news item view: it
 * inflates its own card layout and leaves the summary and image slots null. On a theme change it
 * adds the list selector background, the regular Roboto font and the themed divider colour on top
 * of the base styling.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.NewsItemView2;
import io.topstory.now.R;

public class DiscoveryCardView extends NewsItemView2 {

    private View divider;

    public DiscoveryCardView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        inflate(getContext(), R.layout.item_discovery_card, this);
        divider = findViewById(R.id.divider);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = null;
        imageViews = null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        TaskRunner.setBackground(this,
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.item_list_selector));
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_REGULAR);
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.news_item_divider));
    }

}
