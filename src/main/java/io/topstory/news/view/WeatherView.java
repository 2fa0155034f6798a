/*
 * Shows the current weather and city in a card, with an optional local-news action row.
 * loadWeather asks LocationCityManager for data and passes each outcome to
 * TaskRunner.runOnUiThread. A result is saved through WeatherHelper and rendered by setWeather, a
 * missing result hides the view and runs the callback, and an error or null result renders
 * placeholders. A click either notifies through UpdateNotifier or opens the weather's mobile link
 * in WebPageActivity, depending on the current city and the recommended flag, and is then tracked.
 * setExpanded switches between a padded detail layout and the normal card height.
 */
package io.topstory.news.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.LocationCityManager;
import io.topstory.news.NewsTabManager;
import io.topstory.news.ResultCallback;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.WebPageActivity;
import io.topstory.news.UpdateNotifier;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.WeatherNews;
import io.topstory.news.i.a.CityInfo;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.WeatherHelper;
import io.topstory.now.R;
import io.topstory.now.R.color;
import io.topstory.now.R.dimen;
import io.topstory.now.R.drawable;
import io.topstory.now.R.layout;
import io.topstory.now.R.string;

public class WeatherView extends FrameLayout implements View.OnClickListener, ThemeListener {

    /**
     * Kept only so getMoreClickListener can return what was attached to the weather_more child.
     */
    private View.OnClickListener moreClickListener;
    /**
     * Run after a no-result response has hidden the view; may be null.
     */
    io.topstory.news.view.Callback callback;

    private TextView locationText;

    private TextView temperatureText;
    private TextView unitText;

    private TextView rangeText;
    private TextView descriptionText;
    private View headerView;
    private View contentView;
    private LinearLayout infoLayout;
    private ImageView weatherIcon;
    private View dividerView;
    private ImageView arrowIcon;
    /**
     * Last rendered weather; null until a load succeeds and again after an error, and while null,
     * clicks do nothing.
     */
    private WeatherNews weather;
    /**
     * Icon code of the last non-null weather, kept so onThemeChanged can redraw the icon; it is 0
     * before the first weather and setWeather(null) does not change it.
     */
    private int weatherCode;
    private LinearLayout localNewsLayout;
    private TextView actionText;
    /**
     * Chooses both the action label and the click behavior; defaults to true.
     */
    private boolean recommended = true;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), layout.view_weather, this);

        headerView = findViewById(R.id.head);

        contentView = findViewById(R.id.content);
        infoLayout = (LinearLayout) findViewById(R.id.weather_info);
        dividerView = findViewById(R.id.divider);
        temperatureText = (TextView) findViewById(R.id.weather_temperature);
        unitText = (TextView) findViewById(R.id.weather_unit);
        descriptionText = (TextView) findViewById(R.id.weather_description);
        rangeText = (TextView) findViewById(R.id.weather_min_max);
        locationText = (TextView) findViewById(R.id.weather_location);
        weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        localNewsLayout = (LinearLayout) findViewById(R.id.weather_local_news);
        actionText = (TextView) findViewById(R.id.weather_local_news_action);

        // The whole card is the click target; onClick ignores it until weather is set.
        setOnClickListener(this);

        // Colors are applied once at creation, unless the view starts out GONE.
        onThemeChanged();
    }

    public void loadWeather() {
        // A GONE card does not load. Because onNoResult sets GONE, later calls do nothing until
        // other code makes the view visible again.
        if (getVisibility() == View.GONE) {
            return;
        }
        LocationCityManager.requestWeather(getContext(), new ResultCallback<WeatherNews>() {
            @Override
            public void onSuccess(int status, final WeatherNews weatherNew) {
                // A success without data is handled as an error, so the card shows placeholders.
                if (weatherNew == null) {
                    onError(status, "request weather data is null");
                    return;
                }
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saved and rendered in the same runnable, saving first.
                        WeatherHelper.saveRefreshCityWeather(weatherNew);
                        setWeather(weatherNew);
                    }
                });
            }

            @Override
            public void onNoResult() {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the card, then notifies the owner if a callback was set.
                        setVisibility(GONE);
                        if (callback != null) {
                            callback.execute();
                        }
                    }
                });
            }

            @Override
            public void onError(int status, String errorMsg) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null renders the placeholder dashes and the default icon.
                        setWeather(null);
                    }
                });
            }
        });

    }

    public void setWeather(WeatherNews weather) {
        this.weather = weather;
        NewsTab tab = NewsTabManager.getInstance().getLocalTab();
        if (weather != null) {
            // The local-news row is shown only when a local tab exists and is on; a null weather
            // leaves the row as it was.
            if (tab != null && tab.on) {
                localNewsLayout.setVisibility(VISIBLE);
                updateLocalNewsStyle();
                // The action label follows the recommended flag.
                actionText.setText(isRecommended() ? string.weather_more_recommendation : string.weather_more_weather);
            } else {
                localNewsLayout.setVisibility(GONE);
            }
            this.weatherCode = this.weather.getIcon();
            Resources resources = getResources();
            String unit = resources.getString(string.weather_unit_celsius);
            temperatureText.setText(String.valueOf(weather.getTemp()));
            unitText.setText(unit);
            // Minimum and maximum are joined by a tilde with the unit string appended, e.g. 18 and
            // 25 become "18~25" followed by the unit.
            rangeText.setText(weather.getMin() + "~" + weather.getMax() + unit);
            descriptionText.setText(weather.getText());
            weatherIcon.setImageResource(WeatherHelper.getIconRes(weatherCode));
        } else {
            // Placeholders for a failed load; weatherCode keeps its old value.
            temperatureText.setText("——");
            unitText.setText("");
            rangeText.setText("");
            descriptionText.setText("");
            weatherIcon.setImageResource(WeatherHelper.getDefaultIconRes());
        }

        // The city name comes from the current city, falling back to the current city tab's name;
        // if neither exists, the label keeps its previous text.
        CityInfo cityInfo = LocationCityManager.loadCurrentCity(getContext());
        if (cityInfo != null) {
            locationText.setText(truncate(cityInfo.getCityName()));
        } else {
            NewsTab localTab = LocationCityManager.loadCurrentCityTab(getContext());
            if (localTab != null) {
                locationText.setText(truncate(localTab.name));
            }
        }

    }

    /**
     * Null or empty becomes empty. A value longer than 12 characters keeps its first 12 characters
     * plus "...", e.g. a 15-character name shows 12 characters then the dots. Exactly 12 is
     * unchanged.
     */
    private String truncate(String value) {
        if (StringUtils.isEmptyOrNull(value)) {
            value = "";
        } else if (value.length() > 12) {
            value = value.substring(0, 12) + "...";
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // No click handling or tracking happens before weather is available.
        if (weather == null) {
            return;
        }
        CityInfo cityInfo = LocationCityManager.loadCurrentCity(getContext());
        // With a current city in recommended mode, the click only triggers UpdateNotifier;
        // otherwise it opens the mobile weather page.
        if (cityInfo != null && isRecommended()) {
            UpdateNotifier.getInstance().notifyIfUnread(getContext());
        } else {
            String mobileLink = weather.getMobileLink();
            // A null, empty or whitespace-only link returns before tracking, so such clicks are
            // not counted.
            if (TextUtils.isEmpty(mobileLink == null ? null : mobileLink.trim())) {
                return;
            }
            Intent intent = new Intent(getContext(), WebPageActivity.class);
            // The page title is the truncated location label.
            intent.putExtra(Intent.EXTRA_TITLE, locationText.getText());
            intent.setData(Uri.parse(weather.getMobileLink()));
            getContext().startActivity(intent);
        }
        // The tag mirrors the recommended flag.
        String tag = recommended ? "in_recommendation" : "in_local news";
        TrackHelper.trackWeather("click", tag);
    }

    @Override
    public void onThemeChanged() {
        // A GONE card skips restyling entirely.
        if (getVisibility() == GONE) {
            return;
        }
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), drawable.card_bottom_background));
        TaskRunner.setBackground(headerView, NightModeUtils.getThemeDrawable(getContext(), drawable.card_bottom_header_expand));
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), color.card_header_divider));
        arrowIcon.setImageResource(NightModeUtils.mapResourceId(drawable.card_header_arrow));
        temperatureText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.content));
        unitText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.content));
        descriptionText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.info_3));
        rangeText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.info_3));
        locationText.setTextColor(NightModeUtils.getThemeColor(getContext(), color.info_1));

        // Rebuilds the icon from the stored code.
        weatherIcon.setImageResource(WeatherHelper.getIconRes(weatherCode));

        // The local-news styling is refreshed only while its row is showing.
        if (localNewsLayout.getVisibility() == VISIBLE) {
            updateLocalNewsStyle();
        }
    }

    public void setMoreClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
        // Attached directly to the weather_more child, separate from the card's own click
        // listener.
        findViewById(R.id.weather_more).setOnClickListener(moreClickListener);
    }

    public View.OnClickListener getMoreClickListener() {
        return moreClickListener;
    }

    public void setCallback(io.topstory.news.view.Callback callback) {
        this.callback = callback;
    }

    /**
     * The flag named padding selects the detail layout: wider side margins on the header, the
     * local-news row hidden, and the info block pinned below the header.
     */
    public void setExpanded(boolean padding) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        int margin = padding ? getResources().getDimensionPixelSize(dimen.card_horizontal_padding_wider) : 0;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        int headerHeight = getResources().getDimensionPixelSize(dimen.card_header_height);
        if (padding) {
            localNewsLayout.setVisibility(GONE);

            // The height sums the header height, the text-zoom title padding and the detail
            // title's bottom padding, so it follows the current text zoom setting.
            int contentHeight = headerHeight + TextZoomSettings.getInstance().getTitlePadding()
                    + getResources().getDimensionPixelSize(dimen.detail_card_title_padding_bottom);
            contentView.getLayoutParams().height = contentHeight;
            // The info block is placed by a top margin equal to the header height rather than
            // centered.
            infoLayout.setGravity(Gravity.NO_GRAVITY);
            ((LayoutParams) infoLayout.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
            ((LayoutParams) infoLayout.getLayoutParams()).topMargin = headerHeight;
        } else {
            // Normal mode uses the fixed card height with the info block centered vertically and
            // no top offset; only setWeather shows the local-news row again, not this branch.
            int contentHeight = getResources().getDimensionPixelSize(dimen.card_normal_height);
            contentView.getLayoutParams().height = contentHeight;
            infoLayout.setGravity(Gravity.CENTER_VERTICAL);
            ((LayoutParams) infoLayout.getLayoutParams()).topMargin = 0;
            ((LayoutParams) infoLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }

    }

    public void setRecommended(boolean recommended) {
        // Nothing is redrawn here; the action label picks the flag up on the next setWeather, and
        // the click path reads it on the next click.
        this.recommended = recommended;
    }

    public boolean isRecommended() {
        return recommended;
    }

    private void updateLocalNewsStyle() {
        // Colors the action text and puts the themed detail arrow on its right at intrinsic size.
        actionText.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_refresh));
        Drawable drawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.local_news_icon);
        int size = getResources().getDimensionPixelSize(dimen.local_news_icon_size);
        drawable.setBounds(0, 0, size, size);
        actionText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.ic_arrow_look_detail), null);
    }
}
