/*
 * Shows a dismissible hint banner with an icon, a message and a close button, all themed through
 * onThemeChanged. Closing the banner hides it and stores a flag in the default SharedPreferences.
 * shouldShow reads that flag, so callers can leave the banner out once it has been closed. The
 * dismissal therefore lasts across restarts for as long as those preferences are kept.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.EditorCommitter;

import io.topstory.news.AppContext;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;

public class VideoGfwHintView extends RelativeLayout implements View.OnClickListener, ThemeListener {

    private ImageView iconView;
    private TextView messageView;
    private ImageView closeButton;

    public VideoGfwHintView(Context context) {
        this(context, null);
    }

    public VideoGfwHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGfwHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, AppResources.layout.video_gfw_hint_view, this);
        iconView = (ImageView) findViewById(AppResources.id.video_gfw_hint_icon);
        messageView = (TextView) findViewById(AppResources.id.video_gfw_hint_message);
        closeButton = (ImageView) findViewById(AppResources.id.close_video_gfw_hint_view);
        // In this class only the close button gets this listener.
        closeButton.setOnClickListener(this);
        FontHelper.applyFontStyle(context, messageView, FontStyle.ROBOTO_REGULAR);
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);

        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // The key must match the one read in shouldShow. The write goes through EditorCommitter
        // rather than a direct commit on the editor.
        EditorCommitter.getInstance().commitEditor(pre.edit().putBoolean("key_is_closed_gfw_hint_view", true));
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.Feedback_Bg));
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.gfw_information_icon));
        // Tablets and phones get different close icons.
        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), DeviceUtils.isTablet(getContext()) ?
                AppResources.drawable.close_message_drawable_tablet : AppResources.drawable.close_message_drawable_phone));
        messageView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.Feedback_Text));
    }

    public static boolean shouldShow() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // The flag defaults to false, so the banner keeps showing until the first close stores
        // true.
        return !pref.getBoolean("key_is_closed_gfw_hint_view", false);
    }
}
