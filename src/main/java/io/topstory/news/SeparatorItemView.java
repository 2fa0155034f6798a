/*
 * A header row with separator colors, an action-bar-height divider and a tinted title at tab text
 * size.
 */
package io.topstory.news;

import android.content.Context;
import android.util.TypedValue;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

class SeparatorItemView extends NewsItemView2 {

    public SeparatorItemView(Context context) {
        super(context);

        divider.setOnClickListener(null);
    }

    @Override
    protected void applyTheme() {
        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),
                R.color.cDT));
        // Height and text size come from dimension resources in pixels, so they follow screen
        // density.
        divider.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height));
        divider.setOnClickListener(null);

        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.cTINT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
    }

}
