/*
 * Checkbox preference whose title and summary come from strings set in code rather than from the
 * base preference. The setters store the text and also update any live view, onCreateView inflates
 * the custom layout and themes the title, summary, checkbox and background, and onBindView writes
 * the stored strings again after each bind.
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
 * 多行标题CheckBox
 */
public class CheckBoxMultiLinesPreference extends android.preference.CheckBoxPreference {

    /**
     * These strings keep text that was set before any view exists, so onBindView can apply it
     * later.
     */
    private String title;

    private String summary;

    /**
     * Cached from onCreateView so the setters can update a row that is already shown; it stays
     * null until the view is created.
     */
    private TextView titleView;

    private TextView summaryView;

    public CheckBoxMultiLinesPreference(Context context) {
        super(context);
    }

    public CheckBoxMultiLinesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the title and, if the view exists, updates it at once; otherwise the text appears at
     * the next bind.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSummaryText(String summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        R.layout layout = AppResources.layout;
        setLayoutResource(R.layout.settings_checkbox_multi_lines_preference);
        View itemView = super.onCreateView(parent);

        // Each view is styled only if it is present and has the expected type, so a layout without
        // it is skipped rather than failing.
        View view = itemView.findViewById(android.R.id.title);
        if (view != null && view instanceof TextView) {
            titleView = (TextView) view;
            R.color color = AppResources.color;
            titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));
        }

        // The summary is looked up under android.R.id.content, not android.R.id.summary, and the
        // same id is used again in onBindView.
        view = itemView.findViewById(android.R.id.content);
        if (view != null && view instanceof TextView) {
            summaryView = (TextView) view;
            R.color color = AppResources.color;
            summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_second));
        }

        R.drawable drawable = AppResources.drawable;
        view = itemView.findViewById(android.R.id.checkbox);
        if (view != null && view instanceof CheckBox) {
            Drawable checkDrawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.checkbox);
            ((CheckBox) view).setButtonDrawable(DeviceUtils.wrapDrawable(checkDrawable, true));
        }

        itemView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.wiped_btn_bg));

        return itemView;
    }

    /**
     * Runs after super.onBindView so the cached strings take the place of what the base binding
     * wrote; a null cached string leaves the field empty.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View titleView = view.findViewById(android.R.id.title);
        if (titleView != null && titleView instanceof TextView) {
            ((TextView)titleView).setText(title);
        }

        View summaryView = view.findViewById(android.R.id.content);
        if (summaryView != null && summaryView instanceof TextView) {
            ((TextView)summaryView).setText(summary);
        }
    }
}
