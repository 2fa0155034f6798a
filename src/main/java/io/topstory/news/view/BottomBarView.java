/*
 * Inflates a bottom bar holding a divider, an icon, a title and a spacer view whose height can be
 * changed. The constructor looks up the views and reads the divider height once, and applyTheme
 * and setHeight rely on those references. The constructor applies no colors, so the owner calls
 * applyTheme to color the bar and again after each theme switch.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

public class BottomBarView extends FrameLayout {

    private View dividerView;

    private ImageView iconView;

    private TextView titleView;

    /**
     * The view found by R.id.shadow. setHeight changes its layout height to resize the bar.
     */
    private View heightView;

    /**
     * Divider height in pixels, read from resources at construction and returned by
     * getDividerHeight.
     */
    private int dividerHeight;

    public BottomBarView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_bottom_bar, this);

        dividerView = findViewById(R.id.bottom_divider);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.bottom_title);
        heightView = findViewById(R.id.shadow);

        dividerHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_divider_height);
    }

    public void applyTheme() {
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.bottom_bar_title_color));
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(),
                R.drawable.recommend_footer_link_much_icon));
        dividerView.setBackgroundDrawable(
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.divider_soild_horizontal));
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.bottom_bar_bg));
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * A negative height is clamped to 0, so -5 collapses the spacer. When the spacer already has
     * the requested height, nothing happens and no extra measure or layout pass runs.
     */
    public void setHeight(int height) {
        if(height < 0) {
            height = 0;
        }

        ViewGroup.LayoutParams lp = heightView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            measure(lp.width, height);
            requestLayout();
        }
    }
}
