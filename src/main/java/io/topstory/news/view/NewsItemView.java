/*
 * A news card that makes its thumbnail visible at construction, swaps in the themed placeholder
 * thumbnail on theme changes, and on bind normalizes the summary text and adjusts the content
 * margins.
 */
package io.topstory.news.view;

import android.content.Context;
import android.widget.FrameLayout;

import io.topstory.news.NewsImageListener;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class NewsItemView extends SimpleNewsItemView2 {
    private boolean expanded = false;

    public NewsItemView(Context context) {
        super(context);

        thumbnailView.setVisibility(VISIBLE);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Runs after the parent's theme pass so the thumbnail ends up with card_thumbnail mapped
        // through NightModeUtils.
        thumbnailView.setImageResource(NightModeUtils.mapResourceId(R.drawable.card_thumbnail));
    }

    public void bindNews(News news, NewsImageListener newsImageListener, boolean addEmptyLine) {
        bindNews((BaseNews) news, (com.c.a.b.f.a_2) newsImageListener);
        // Reads the summary the base bind just set and trims it, then appends one newline when
        // addEmptyLine is set, e.g. " Rain later " becomes "Rain later\n"; the same flag then
        // drives setCompact.
        String summary = String.valueOf(summaryView.getText()).trim();
        summaryView.setText(addEmptyLine ? summary + "\n" : summary);
        setCompact(addEmptyLine);
    }

    public void setCompact(boolean compact) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Compact uses the wider card padding on both sides; otherwise both margins are zero.
        int margin = compact ? getResources().getDimensionPixelSize(R.dimen.card_horizontal_padding_wider) : 0;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
    }

    /**
     * Left empty. setExpandedState(true) is the only path to the summary font setup.
     */
    public void initSummary() {

    }

    public void setExpandedState(boolean expanded) {
        this.expanded = expanded;
        if (this.expanded) {
            // Only true applies the Roboto font; passing false records the state but leaves the
            // current font in place.
            NewsUtil.applyRobotoFont(getContext(), summaryView);
        }
    }
}
