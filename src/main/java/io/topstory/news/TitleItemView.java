/*
 * A centered title row with tinted text; its title is fixed at construction.
 */
package io.topstory.news;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

class TitleItemView extends NewsItemView2 {

    public TitleItemView(Context context, String title) {
        super(context);

        titleView.setText(title);
        divider.setOnClickListener(null);
    }

    /**
     * The divider view in the inflated layout must be a LinearLayout for the cast below to work.
     */
    @Override
    protected void applyTheme() {
        ((LinearLayout) divider).setGravity(Gravity.CENTER);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.cTINT));
    }
}
