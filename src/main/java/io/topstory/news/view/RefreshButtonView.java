/*
 * Builds a vertical refresh prompt: a placeholder strip above a title made of two strings joined
 * by a space. onThemeChanged runs at the end of setup to apply the first themed background, text
 * color and leading icon, and runs again on each theme change. The static reportRefreshShow sends
 * a tracking event separately from the view.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

public class RefreshButtonView extends LinearLayout implements ThemeListener{

    private TextView titleView;

    public RefreshButtonView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_refresh_button, this);

        titleView = (TextView) findViewById(R.id.title);
        View topPlaceholder = findViewById(R.id.placeholder);
        // The placeholder color is set once from resources. onThemeChanged does not touch it, so
        // it stays the same in both themes.
        topPlaceholder.setBackgroundColor(getResources().getColor(R.color.black_divider_bottom_line_bg));
        titleView.setText(context.getString(R.string.refresh_view_title) + " "
                + context.getString(R.string.news_adapter_woman_hand));
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();
        TaskRunner.applyBackground(this,
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.selectable_background_shared));
        titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.refresh_view_text_color));
        titleView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spacing_extra_normal));
        // The refresh icon is placed at the start edge, which is the left or right side depending
        // on layout direction, with the spacing set on the line above.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(NightModeUtils.getThemeDrawable(context,
                        R.drawable.refresh_view_icon), null, null, null);
    }

    public static void reportRefreshShow() {
        TrackHelper.trackRefreshNewslistOnly("refresh_btn_show");
    }
}
