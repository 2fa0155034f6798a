/*
 * A tappable card row showing a fixed title and an icon; tapping it asks TabChangeNotifier to
 * switch the news tab. Construction inflates the layout, sets the font, registers the click
 * listener and applies the current theme once. loadAds must run before a click can do anything,
 * because onClick reads the two NewsTab fields that only loadAds fills. onThemeChanged can be
 * called again later to re-read the themed background, text colour and icon.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsTabManager;
import io.topstory.news.TabChangeNotifier;
import io.topstory.news.data.NewsTab;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;

public class OlympicNewsHorizontalView extends LinearLayout implements View.OnClickListener, ThemeListener {

    private LinearLayout container;
    private TextView title;
    private ImageView icon;

    /**
     * Both stay null until loadAds runs; onClick treats null as "tab not available".
     */
    private NewsTab localAd;
    private NewsTab recommendAd;

    public OlympicNewsHorizontalView(Context context) {
        this(context, null);
    }

    public OlympicNewsHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OlympicNewsHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_olympic_news_horizontal, this);
        container = (LinearLayout) findViewById(AppResources.id.container);
        title = (TextView) findViewById(AppResources.id.title);
        icon = (ImageView) findViewById(AppResources.id.icon);
        title.setText(AppResources.string.olympic_card_title);

        NewsUtil.applyFont(getContext(), title, FontStyle.ROBOTO_REGULAR);

        container.setOnClickListener(this);

        // Applies day/night resources right away so the card is themed before the first external
        // theme callback.
        onThemeChanged();
    }

    /**
     * Looks each tab up by id in NewsTabManager; a lookup that returns null leaves that field
     * null, which disables the matching branch in onClick.
     */
    public void loadAds() {
        recommendAd = NewsTabManager.getInstance().getTabById(11001);
        localAd = NewsTabManager.getInstance().getTabById(601);
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(container, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_day_all_button_bg));
        title.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.official_txt_lv1));
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.official_more_nor));
    }

    /**
     * The recommend tab takes priority: tab one is chosen whenever recommendAd is set, tab two
     * only when just localAd is set, and nothing happens when both are null.
     */
    @Override
    public void onClick(View v) {
        // Change News Tab
        if (recommendAd != null) {
            TabChangeNotifier.getInstance().selectTabOne();
        } else if (localAd != null) {
            TabChangeNotifier.getInstance().selectTabTwo();
        }
    }

    public void setSideMargins(boolean isLandscape) {
        // The cast requires the container's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Landscape applies activity_horizontal_margin to both sides; portrait clears both to 0.
        // The params object is changed in place.
        if (isLandscape) {
            final int margin = getResources().getDimensionPixelSize(AppResources.dimen.activity_horizontal_margin);
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
    }

}
