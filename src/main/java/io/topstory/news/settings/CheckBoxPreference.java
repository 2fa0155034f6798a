/*
 * Checkbox preference using its own layout, with the title colour, checkbox button and row
 * background taken from the current theme through NightModeUtils after the framework inflates the
 * view.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

/**
 * CheckBox Preference控件。
*/
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        R.layout layout = AppResources.layout;
        // The layout must be set before super.onCreateView, which does the inflating.
        setLayoutResource(R.layout.settings_checkbox_preference);
        View itemView = super.onCreateView(parent);

        View titleView = itemView.findViewById(android.R.id.title);
        if (titleView != null && titleView instanceof TextView) {
            R.color color = AppResources.color;
            ((TextView)titleView).setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));
        }

        R.drawable drawable = AppResources.drawable;
        // The button is replaced only when the checkbox view exists and is a CheckBox; the
        // drawable is themed and then wrapped by DeviceUtils.
        View checkboxView = itemView.findViewById(android.R.id.checkbox);
        if (checkboxView != null && checkboxView instanceof CheckBox) {
            Drawable checkDrawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.checkbox);
            ((CheckBox)checkboxView).setButtonDrawable(DeviceUtils.wrapDrawable(checkDrawable, true));
        }

        // The row background also follows the theme, like the other settings rows.
        itemView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.wiped_btn_bg));

        return itemView;
    }
}
