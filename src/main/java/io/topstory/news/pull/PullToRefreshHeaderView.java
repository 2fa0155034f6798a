/*
 * Header shown above the pull content. It inflates view_pull_header, keeps its arrow and text
 * views, changes the text for each pull state and recolors the text when the theme changes.
 */
package io.topstory.news.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class PullToRefreshHeaderView extends FrameLayout implements ThemeListener {

    private View arrowView;
    private TextView textView;

    public PullToRefreshHeaderView(Context context) {
        this(context, null);
    }

    public PullToRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pull_header, this);
        arrowView = findViewById(R.id.pull_to_refresh_image);
        textView = (TextView) findViewById(R.id.pull_to_refresh_text);
        NewsUtil.applyRobotoFont(context, textView);
        // Applies the current theme color when the view is created, not only on later theme
        // changes.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        textView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.night_topbar_sub_title_color));

    }

    /**
     * Height of the arrow view alone, which is 0 until laid out. PullToRefreshBase uses it both as
     * the release threshold and as the open offset.
     */
    int getContentHeight() {
        return arrowView.getHeight();
    }

    void setResetText() {
        // The reset and pull states show the same string.
        textView.setText(R.string.pull_to_refresh_pull);
    }

    void setPullText() {
        textView.setText(R.string.pull_to_refresh_pull);
    }

    void setReleaseText() {
        textView.setText(R.string.pull_to_refresh_release);
    }

    void setRefreshingText() {
        textView.setText(R.string.pull_to_refresh_refreshing);
    }

}
