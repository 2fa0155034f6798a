/*
 * Prompt shown when there is no local news, offering to apply for coverage of the current city or
 * to dismiss the prompt. The apply button records a per-city flag in the default shared
 * preferences and tracks the request once per city. The cancel button is handed to an outside
 * listener. show and hide change visibility only when it differs.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.LocationCityManager;
import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * 没有本地新闻时的提示：可申请关注该城市。
 * 
 */
public class NoLocalNewsHintView extends LinearLayout implements View.OnClickListener, ThemeListener {
    private TextView applyButton;
    private TextView cancelButton;
    /**
     * Receives cancel clicks; while it is null, cancel does nothing.
     */
    private OnClickListener clickListener;

    public NoLocalNewsHintView(Context context) {
        this(context, null);
    }

    public NoLocalNewsHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoLocalNewsHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_nolocaltip, this);
        setOrientation(LinearLayout.VERTICAL);
        applyButton = (TextView) findViewById(R.id.asure_follow_city);
        cancelButton = (TextView) findViewById(R.id.cancel_follow_city);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The view stays transparent in every theme; only the buttons change.
        setBackgroundColor(Color.TRANSPARENT);
        // mapResourceId picks the current theme's variant of each button drawable.
        applyButton.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.os_message_fullbutton));
        applyButton.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.channel_text_selected_color));
        cancelButton.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.os_message_smallbutton));
        cancelButton.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.channel_text_selected_color));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.asure_follow_city) {
            // The saved flag prevents a second application and a second tracking event for the
            // same city.
            if (!isApplied()) {
                NewsTab localChannel = LocationCityManager.loadCurrentCityTab(getContext());
                // When there is no current city, nothing is saved or tracked.
                if (localChannel != null) {
                    saveApplied(localChannel);
                    TrackUtil.trackLocalNews("submit_application", localChannel.name);
                }
            }

            // The toast appears on every apply tap, whether or not anything was saved.
            TaskRunner.showToast(getContext(), getResources().getString(R.string.cancel_follow_city_data));
        } else if (viewId == R.id.cancel_follow_city && clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void hide() {
        if (this.getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void saveApplied(NewsTab city) {
        // There is one key per city, so cityKey "c42" gives "key_apply_local_news_c42". Only true
        // is ever written to it here.
        String key = "key_apply_local_news_" + city.cityKey;
        // Uses the same application-level preference store that isApplied reads.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        EditorCommitter.getInstance().commitEditor(preferences.edit().putBoolean(key, true));
    }

    private boolean isApplied() {
        // The current city is reloaded on each call, so the check follows city changes. When there
        // is no city, the answer is "not applied".
        NewsTab localChannel = LocationCityManager.loadCurrentCityTab(getContext());
        if (localChannel != null) {
            String key = "key_apply_local_news_" + localChannel.cityKey;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
