/*
 * Preference row with a title and summary, using its own layout and themed with the first and
 * second content colours and the pressable row background.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

/**
 * 带标题和摘要的选择Preference控件
 */
public class ChoosePreference extends Preference {

    public ChoosePreference(Context context) {
        super(context);
    }

    public ChoosePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        R.layout layout = AppResources.layout;
        // Setting the layout before super.onCreateView makes the framework inflate this layout
        // instead of the default one.
        setLayoutResource(R.layout.settings_choose_preference);
        View itemView = super.onCreateView(parent);
        R.color color = AppResources.color;
        View view = itemView.findViewById(android.R.id.title);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));
        }
        // The summary gets the second, lighter content colour; each view is styled only if it
        // exists and is a TextView.
        view = itemView.findViewById(android.R.id.summary);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_second));
        }
        itemView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.wiped_btn_bg));
        return itemView;
    }
}
