/*
 * A preference row used as a thick divider that takes the theme's background color. When the
 * configured height is positive, it forces that height on its view.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

/**
 * Make preference long divider as a Preference to add to the preference screen.
 *
 */
public class PreferenceDivider extends Preference {

    private int dividerHeight;

    public PreferenceDivider(Context context) {
        this(context, null);
    }

    public PreferenceDivider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.settings_divider_height);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View itemView = super.onCreateView(parent);
        itemView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.bg));
        return itemView;
    }

    @Override
    protected void onBindView(View itemView) {
        super.onBindView(itemView);
        // A zero height leaves the layout's own height in place.
        if (dividerHeight > 0) {
            itemView.getLayoutParams().height = dividerHeight;
        }
    }

    @Override
    public boolean isEnabled() {
        // Always disabled, so the list treats the row as not selectable.
        return false;
    }

}
