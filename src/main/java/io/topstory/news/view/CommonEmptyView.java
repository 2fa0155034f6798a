/*
 * Placeholder view with two modes. The empty mode shows the content container and hides the
 * message; the load-failed mode shows the message with a retry icon and the hint view. The
 * loadFailed flag drives updateHint, which picks the message text and icon, and both modes change
 * visible state only while the view is VISIBLE.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

public class CommonEmptyView extends FrameLayout implements ThemeListener {

    private View contentView;

    private TextView titleView;

    private TextView messageView;

    private NoLocalNewsHintView hintView;

    private String hintText;

    private boolean loadFailed;

    private Drawable icon;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.layout.common_empty_view, this);

        contentView = findViewById(AppResources.id.common_empty_content_container);
        titleView = (TextView) findViewById(AppResources.id.common_empty_title);
        messageView = (TextView) findViewById(AppResources.id.common_empty_message);
        hintView = (NoLocalNewsHintView) findViewById(AppResources.id.common_hint_view);

        onThemeChanged();
    }

    /**
     * Does not reset loadFailed, so a later refresh switches back to the message mode last set.
     */
    public void showEmpty() {
        if (getVisibility() == VISIBLE) {
            messageView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
            hintView.hide();
            setClickable(false);
        }
    }

    /**
     * Reapplies the current mode, for example after the view becomes visible.
     */
    public void refresh() {
        setLoadFailed(loadFailed);
    }

    public void setLoadFailed(boolean loadFailed) {
        // The flag is stored even while hidden, so a later refresh can apply it. onThemeChanged
        // runs first so hintText and icon match the new flag before they are shown.
        this.loadFailed = loadFailed;
        if (getVisibility() == VISIBLE) {
            onThemeChanged();
            messageView.setText(hintText);
            messageView.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
            setClickable(true);
        }
    }

    @Override
    public void onThemeChanged() {
        // updateHint must come first because it sets the icon used just below. It also shows or
        // hides hintView whatever the visibility.
        updateHint();

        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.common_empty_title_color));
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        messageView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.common_empty_title_color));
    }


    private void updateHint() {
        if (loadFailed) {
            hintText = getContext().getString(AppResources.string.error_hint_load_fail);
            icon = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.loading_retry);
            hintView.show();
        } else {
            hintText = getContext().getString(AppResources.string.common_empty_hint);
            icon = NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.common_empty_icon);
            hintView.hide();
        }
    }

    /**
     * Clicks reach the hint view only in the load-failed mode, where updateHint shows it.
     */
    public void setHintClickListener(OnClickListener listener) {
        hintView.setClickListener(listener);
    }
}
