/*
 * Preference row with a themed title, an arrow icon and a pressable background. It replaces the
 * layout resource, lets the framework inflate it, and then restyles the views through
 * NightModeUtils so they follow the current theme.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

/**
 * 箭头Preference控件
 */
public class ArrowPreference extends Preference {

    public ArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        R.layout layout = AppResources.layout;
        // The layout has to be set before super.onCreateView, because that call is the one that
        // inflates it.
        setLayoutResource(R.layout.settings_arrow_preference);
        View itemView = super.onCreateView(parent);
        R.color color = AppResources.color;
        TextView titleView = (TextView) itemView.findViewById(android.R.id.title);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));
        R.id id = AppResources.id;
        ImageView arrowView = (ImageView) itemView.findViewById(R.id.preference_arrow);
        R.drawable drawable = AppResources.drawable;
        // The arrow drawable is looked up for the current theme and then passed through
        // DeviceUtils.wrapDrawable.
        arrowView.setImageDrawable(DeviceUtils.wrapDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.all_arrow), true));
        itemView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.wiped_btn_bg));
        return itemView;
    }
}
