/*
 * A themed card that shows a days, hours, minutes and seconds countdown with a header, a title and
 * an action button, and turns clicks into tab switches plus click tracking. loadCountDown hands
 * this view to an OlympicNewsHelper fetch through a CountDownLoadListener. updateData writes the
 * four counts, caches two tabs from NewsTabManager, posts a tick one second later on the shared
 * TaskRunner handler and reapplies the theme. tickRunnable is the state that updateData and the
 * attach and detach callbacks share. The recommended flag and the current orientation decide
 * whether the countdown row shows, and also steer the header background, click handling and
 * margins.
 */
package io.topstory.news.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsTabManager;
import io.topstory.news.TabChangeNotifier;
import io.topstory.news.data.NewsTab;
import io.topstory.news.olympic.data.OlympicCountdown;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.OlympicNewsHelper;
import io.topstory.news.util.TrackHelper;

import io.topstory.now.R;

public class CountDownView extends RelativeLayout
        implements View.OnClickListener, ThemeListener {
    private ImageView iconView;
    private RelativeLayout headerLayout;
    private TextView actionButton;
    private TextView titleView;
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView dayLabel;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView secondLabel;
    private LinearLayout contentLayout;
    private LinearLayout countDownLayout;
    private LinearLayout innerLayout;
    private OlympicCountdown olympicData;
    private NewsTab recommendData;
    private NewsTab localData;
    /**
     * Defaults to true, so a view whose setRecommended is never called shows the countdown row in
     * portrait and lets clicks switch tabs.
     */
    private boolean recommended = true;
    /**
     * Rewritten on every isLandscape call; the methods here read orientation through isLandscape,
     * not through this field.
     */
    private boolean landscapeMode = false;
    /**
     * Every tick is posted and removed through this one handler; removeCallbacks matches by
     * runnable instance, so it drops only this view's own tick.
     */
    Handler handler = TaskRunner.getHandler();
    /**
     * The tick most recently posted by updateData, or null once the chain has stopped.
     */
    private Runnable tickRunnable;

    /**
     * The other two constructors chain down to this one, so the layout is inflated and wired once
     * per instance.
     */
    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, so each findViewById below resolves against it. The
     * button and the header both report clicks to onClick, which tells them apart by id. Colours
     * and backgrounds are left to onThemeChanged, which this method does not call.
     */
    private void initViews() {
        inflate(getContext(), R.layout.sumtab_countdown_view, this);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        countDownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
        innerLayout = (LinearLayout)findViewById(R.id.inner_layout);

        titleView = (TextView) findViewById(R.id.countdown_title);

        dayView = (TextView) findViewById(R.id.count_day);
        hourView = (TextView) findViewById(R.id.count_hour);
        minuteView = (TextView) findViewById(R.id.count_minute);
        secondView = (TextView) findViewById(R.id.count_second);

        dayLabel = (TextView) findViewById(R.id.label_day);
        hourLabel = (TextView) findViewById(R.id.label_hour);
        minuteLabel = (TextView) findViewById(R.id.label_minute);
        secondLabel = (TextView) findViewById(R.id.label_second);

        actionButton = (TextView) findViewById(R.id.medal_button);
        iconView = (ImageView) findViewById(R.id.medal_icon);

        actionButton.setOnClickListener(this);
        headerLayout.setOnClickListener(this);

        titleView.setText(R.string.countdown_title);
        dayLabel.setText(R.string.countdown_day_label);
        hourLabel.setText(R.string.countdown_hour_label);
        minuteLabel.setText(R.string.countdown_minute_label);
        secondLabel.setText(R.string.countdown_second_label);
        actionButton.setText(R.string.countdown_action_text);
        setFonts();
        updateCountDownVisibility();
    }

    /**
     * Medium weight goes to the title and the four numbers; regular weight goes to the unit labels
     * and the action button.
     */
    private void setFonts() {
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), dayView, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), hourView, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), minuteView, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), secondView, FontStyle.ROBOTO_MEDIUM);

        NewsUtil.applyFont(getContext(), dayLabel, FontStyle.ROBOTO_REGULAR);
        NewsUtil.applyFont(getContext(), hourLabel, FontStyle.ROBOTO_REGULAR);
        NewsUtil.applyFont(getContext(), minuteLabel, FontStyle.ROBOTO_REGULAR);
        NewsUtil.applyFont(getContext(), secondLabel, FontStyle.ROBOTO_REGULAR);
        NewsUtil.applyFont(getContext(), actionButton, FontStyle.ROBOTO_REGULAR);
    }

    /**
     * The row is VISIBLE only for a recommended view in portrait. GONE rather than INVISIBLE means
     * the hidden row takes no space. Example: recommended in landscape gives GONE.
     */
    private void updateCountDownVisibility() {
        countDownLayout.setVisibility(isRecommended() && !isLandscape() ? VISIBLE : GONE);
    }

    /**
     * Nothing on this view changes here; the view and the container are passed to the
     * CountDownLoadListener that the fetch receives.
     */
    public void loadCountDown(final LinearLayout container) {
        OlympicNewsHelper.fetchOlympicNews(new CountDownLoadListener(this, container));
    }

    /**
     * Visibility is refreshed first, so it reflects the recommended flag and orientation as they
     * are at the time of the call. With null data the four numbers keep their old text, but the
     * tabs are still looked up again, the tick is still restarted and the theme is still
     * reapplied.
     */
    public void updateData(OlympicCountdown data) {
        updateCountDownVisibility();
        olympicData = data;
        // onClick reads both cached results: a non-null recommendation tab selects tab one, and
        // the local tab is only the fallback that selects tab two.
        recommendData = NewsTabManager.getInstance().getTabById(11001);
        localData = NewsTabManager.getInstance().getTabById(601);
        if (olympicData != null) {
            dayView.setText(String.valueOf(data.getDays()));
            hourView.setText(String.valueOf(data.getHours()));
            minuteView.setText(String.valueOf(data.getMinutes()));
            secondView.setText(String.valueOf(data.getSeconds()));
        }

        // The one-second chain stops the first time a tick finds this view not VISIBLE. Only
        // another updateData call restarts it. Detaching pauses it and reattaching resumes it.
        // Views that are never attached still tick while their visibility is VISIBLE.
        if (tickRunnable != null) {
            // Unposts a tick queued by an earlier call, so that tick does not fire alongside the
            // new one.
            handler.removeCallbacks(tickRunnable);
        }
        // When the view is not VISIBLE, tickRunnable is cleared, so onAttachedToWindow has nothing
        // to repost.
        if (getVisibility() == View.VISIBLE) {
            tickRunnable = new CountDownTick(this);
            handler.postDelayed(tickRunnable, 1000);
        } else {
            tickRunnable = null;
        }

        // Runs last because the header background depends on the action button's visibility and on
        // the recommended flag as they stand now.
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps reattachment from queuing the same tick twice. The tick
        // fires a full second after attachment, not after the time left when the view was
        // detached.
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This only unposts the tick; tickRunnable is kept so that a later attach can post it
        // again.
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(this,
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.sumtab_medal_background));
        // The plain header background is used when the view is not recommended, is in landscape,
        // or has a hidden action button; otherwise the _none variant is used. Example:
        // recommended, portrait, button VISIBLE gives sumtab_medal_header_bg_none.
        TaskRunner.setBackground(headerLayout, !recommended || isLandscape() ||
                actionButton.getVisibility() != View.VISIBLE ? NightModeUtils
                .getThemeDrawable(getContext(), R.drawable.sumtab_medal_header_bg)
                : NightModeUtils.getThemeDrawable(getContext(), R.drawable.sumtab_medal_header_bg_none));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_title));
        dayView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_number));
        hourView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_number));
        minuteView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_number));
        secondView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_number));
        // These backgrounds take a resource id mapped by NightModeUtils, not a drawable fetched
        // for the theme as above.
        dayView.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.sumtab_medal_number_bg));
        hourView.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.sumtab_medal_number_bg));
        minuteView.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.sumtab_medal_number_bg));
        secondView.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.sumtab_medal_number_bg));
        dayLabel.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_label));
        hourLabel.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_label));
        minuteLabel.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_label));
        secondLabel.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.text_color_medal_label));
        actionButton.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.default_medal_action_bg));
        actionButton.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.primary_text_color_dark));
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.sumtab_count_down));
    }

    @Override
    public void onClick(View v) {
        // The button switches tabs only when recommended, in either orientation: tab one if the
        // recommendation tab was found in updateData, else tab two if the local tab was found,
        // else no switch. The click is tracked even when no tab changes.
        if (v.getId() == R.id.medal_button) {
            if (isRecommended()) {
                if (recommendData != null) {
                    TabChangeNotifier.getInstance().selectTabOne();
                } else if (localData != null) {
                    TabChangeNotifier.getInstance().selectTabTwo();
                }
            }
            TrackHelper.trackCountdown("click", isRecommended() ? "in_recommendation" : "in_local news");
        } else if (v.getId() == R.id.header_layout) {
            // The header switches tabs only in landscape and only when recommended, with the same
            // tab-one-then-tab-two fallback as the button.
            if (isLandscape() && isRecommended()) {
                if (recommendData != null) {
                    TabChangeNotifier.getInstance().selectTabOne();
                } else if (localData != null) {
                    TabChangeNotifier.getInstance().selectTabTwo();
                }
            }
            TrackHelper.trackCountdown("click", isRecommended() ? "in_recommendation" : "in_local news");
        }
    }

    /**
     * Neither visibility nor theme is refreshed here; the new value shows on the next updateData
     * or onThemeChanged, and onClick and updateMargins read it when they run.
     */
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isRecommended() {
        return recommended;
    }

    /**
     * Asks DisplayManager on every call, so the answer follows the current configuration.
     */
    public boolean isLandscape() {
        landscapeMode = DisplayManager.isLandscape(getContext());
        return landscapeMode;
    }

    /**
     * The argument drives the header margins and height, the centring rule and the first content
     * margins; the title check reads isRecommended, and the last block reads orientation through
     * isLandscape rather than the argument.
     */
    public void updateMargins(boolean landscape) {
        RelativeLayout.LayoutParams headerLayoutParams = (LayoutParams) headerLayout.getLayoutParams();
        RelativeLayout.LayoutParams innerLayoutParams = (LayoutParams) innerLayout.getLayoutParams();
        MarginLayoutParams titleLayoutParams = (MarginLayoutParams) titleView.getLayoutParams();
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Side margins apply only in landscape; a portrait call sets them back to 0.
        int margin = landscape ? getResources().getDimensionPixelSize(R.dimen.olympic_container_margin) : 0;
        headerLayoutParams.leftMargin = margin;
        headerLayoutParams.rightMargin = margin;
        if (landscape) {
            headerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.sumtab_row_height_medium);
            innerLayoutParams.addRule(CENTER_IN_PARENT);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape_large);
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape_small);
            contentLayoutParams.setMargins(0, topMargin, 0, bottomMargin);
        } else {
            headerLayoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        // Title margins are written unless the view is both landscape and recommended; in that
        // case they keep their earlier values.
        if (!landscape || !isRecommended()) {
            int margin2 = getResources().getDimensionPixelSize(R.dimen.olympic_title_margin_top);
            int margin3 = getResources().getDimensionPixelSize(R.dimen.olympic_title_margin_bottom);
            int margin4 = getResources().getDimensionPixelSize(R.dimen.olympic_title_margin_top);
            int margin5 = getResources().getDimensionPixelSize(R.dimen.olympic_title_margin_top_v2);
            titleLayoutParams.setMargins(margin2, margin3, margin4, margin5);
        }

        // Runs only while the countdown row is VISIBLE, and setMargins then replaces all four
        // content margins, including any set in the landscape branch above. Tablets, and landscape
        // views that are not recommended, get the large and small pair; all other views get the
        // olympic_margin_landscape pair.
        if (countDownLayout.getVisibility() == View.VISIBLE) {
            if (NewsUtil.isTablet(getContext()) || isLandscape() && !isRecommended()) {
                int margin2 = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape_large);
                int margin3 = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape_small);
                contentLayoutParams.setMargins(0, margin2, 0, margin3);
            } else {
                int topMargin = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.olympic_margin_landscape_v2);
                contentLayoutParams.setMargins(0, topMargin, 0, bottomMargin);
            }
        }
    }
}
