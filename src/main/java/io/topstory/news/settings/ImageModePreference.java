/*
 * Checkbox preference for the image loading mode, with title and summary text set in code and an
 * extra badge icon. onCreateView inflates the custom layout and themes the title, summary, icon,
 * checkbox and background, and caches the views. onBindView finds the views again, writes the
 * stored text and updates the icon from UpdatePrefs.shouldShowUpdateTip.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.now.R;

/**
 * 设置图片加载模式的CheckBox。
 */
public class ImageModePreference extends android.preference.CheckBoxPreference {

    public ImageModePreference(Context context) {
        super(context);
    }

    public ImageModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set in onCreateView from the shared badge id; it stays null until then, which
     * refreshIconVisibility checks.
     */
    private ImageView iconView;

    /**
     * The strings outlive any single view; the TextView fields point at the most recently created
     * or bound row.
     */
    private String title;

    private TextView titleView;

    private String summary;

    private TextView summaryView;

    /**
     * Stores the text and updates the row at once when a view already exists; otherwise onBindView
     * applies it.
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
        setLayoutResource(R.layout.settings_image_mode_preference);
        View itemView = super.onCreateView(parent);

        R.id id = AppResources.id;
        // Unlike the checkbox lookup, the title, icon and summary are cast and used without
        // checks, so the layout must contain them.
        titleView = (TextView) itemView.findViewById(android.R.id.title);
        R.color color = AppResources.color;
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));

        iconView = (ImageView) itemView.findViewById(R.id.badge);
        R.drawable drawable = AppResources.drawable;
        iconView.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_badge));

        id = AppResources.id;
        // The summary uses the custom preference_summary id, not android.R.id.summary.
        summaryView = (TextView) itemView.findViewById(R.id.preference_summary);
        color = AppResources.color;
        summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_second));

        R.drawable d = AppResources.drawable;
        View view = itemView.findViewById(android.R.id.checkbox);
        if (view != null && view instanceof CheckBox) {
            Drawable checkDrawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.checkbox);
            ((CheckBox)view).setButtonDrawable(DeviceUtils.wrapDrawable(checkDrawable, true));
        }

        itemView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.wiped_btn_bg));

        return itemView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Finding the views again on bind points the fields at the row now bound, so later setter
        // calls update that row.
        titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setText(title);

        R.id id = AppResources.id;
        summaryView = (TextView) view.findViewById(R.id.preference_summary);
        summaryView.setText(summary);

        // The icon visibility is recomputed on every bind, so a change to the update tip shows the
        // next time the row binds.
        refreshIconVisibility();
    }

    /**
     * Shows the icon only while UpdatePrefs.shouldShowUpdateTip is true and hides it with GONE
     * otherwise; before onCreateView it does nothing.
     */
    public void refreshIconVisibility() {
        if (iconView != null) {
            iconView.setVisibility(UpdatePrefs.shouldShowUpdateTip(this.getContext()) ? View.VISIBLE : View.GONE);
        }
    }
}
