/*
 * Shows a rating prompt with two buttons and hides itself after either one is tapped. show sets
 * the theme colors each time it is called, makes the bar visible and can slide it in. onClick
 * records the choice through RateHelper and the tracking helpers, opens the store page or the
 * feedback screen, then hides the bar.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.RateHelper;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

/**
 * Bar at the bottom of the screen that asks for a rating: a question, "send feedback" and "rate".
 * Rating opens the app's store page and is remembered, so RateHelper stops offering it; either
 * button closes the bar.
 */
public class GooglePlayRateView extends LinearLayout implements View.OnClickListener {

    private TextView descriptionView;
    private TextView feedbackButton;
    private TextView rateButton;

    public GooglePlayRateView(Context context) {
        this(context, null);
    }

    public GooglePlayRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, AppResources.layout.google_play_rate_helper, this);
        descriptionView = (TextView) findViewById(AppResources.id.google_play_rate_description);
        feedbackButton = (TextView) findViewById(AppResources.id.google_play_rate_feedback);
        rateButton = (TextView) findViewById(AppResources.id.google_play_rate_ok);
        feedbackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }

    /**
     * @param animate slides the bar up from the bottom edge
     */
    public void show(boolean animate) {
        // Colors are set on every show rather than once in the constructor, so the bar matches
        // whatever theme is current at that moment.
        applyTheme();
        setVisibility(VISIBLE);
        if (animate) {
            // Y runs from one full bar height below (1 relative to self) to its place (0), so the
            // bar rises into view over 300 ms while X stays put.
            TranslateAnimation slideUp = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            slideUp.setDuration(300);
            startAnimation(slideUp);
        }
    }

    private void applyTheme() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.card_background));
        descriptionView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_first));
        feedbackButton.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_second));
        rateButton.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.content_text_first));
    }

    @Override
    public void onClick(View v) {
        if (v == rateButton) {
            // Only this branch calls markOkClicked; the feedback branch tracks the tap but records
            // nothing with RateHelper.
            RateHelper.markOkClicked();
            TrackHelper.trackRateGuideOk();
            TrackUtil.trackRateGuide("click", "rate", RateHelper.getShowedCount());
            ShareHelper.openMarketPage(getContext());
        } else if (v == feedbackButton) {
            TrackHelper.trackRateGuideClose();
            // Both branches send the showed count with the event, so each tap is tied to how many
            // times the prompt has appeared.
            TrackUtil.trackRateGuide("click", "feedback", RateHelper.getShowedCount());
            ShareHelper.sendFeedback(getContext());
        }
        // Reached after either branch, once the helpers above have returned.
        setVisibility(GONE);
    }
}
