/*
 * Facebook card for detail placements, with one layout per placement like the other detail views.
 * For body cards the whole card forwards taps to the main image. Theme changes restyle only the
 * social text on top cards. Otherwise, middle cards get a text container top margin before base
 * theming, and then the text container and body card get the selector background.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * Facebook ad card for the news detail positions.
 */
public class FacebookDetailAdView extends FacebookAdvertView {

    public FacebookDetailAdView(Context context, AdType adType) {
        super(context, adType);
    }

    @Override
    public void inflateLayout() {
        // Generic Facebook detail layout for the body and any unmatched placement.
        int layoutID = R.layout.facebook_detail_ad;
        if (adType == AdType.NEWS_DETAIL_TOP_NATIVE) {
            layoutID = R.layout.facebook_detail_ad_top;
        } else if (adType == AdType.NEWS_DETAIL_MIDDLE_NATIVE) {
            layoutID = R.layout.facebook_detail_ad_middle;
        } else if (adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE) {
            layoutID = R.layout.facebook_detail_ad_bottom;
        }
        inflate(getContext(), layoutID, this);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // adType is already set here because the base constructor assigns it before calling
        // initViews.
        if (adType == AdType.NEWS_DETAIL_BODY) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainImage != null) {
                        // Forwarding reaches the interaction registered on the main image in
                        // FacebookAdvertView.
                        mainImage.performClick();
                    }
                }
            });
        }
    }

    @Override
    public void onThemeChanged() {
        if (adType == AdType.NEWS_DETAIL_TOP_NATIVE) {
            styleSponsor();
        } else {
            if (adType == AdType.NEWS_DETAIL_MIDDLE_NATIVE) {
                // Middle cards push the text container down by a fixed dimension, set before base
                // theming runs.
                LayoutParams layoutParams = (LayoutParams) textContainer.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.intercept_ad_text_container_top_margin);
            }
            super.onThemeChanged();
            // Looked up again by ID; a layout without the text container is skipped.
            View textContainerView = findViewById(R.id.ad_text_container);
            if (textContainerView != null) {
                TaskRunner.setBackground(textContainerView, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_item_bg));
            }

            if (adType == AdType.NEWS_DETAIL_BODY) {
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_item_bg));
            }
        }
    }

    @Override
    public void styleCta() {
        TextView cta = ctaButton;
        Context context = getContext();
        // Green CTA in place of the base dark style.
        TaskRunner.setBackground(cta, NightModeUtils.getThemeDrawable(context, R.drawable.btn_ad_green));
        cta.setTextColor(NightModeUtils.getThemeColor(context, R.color.ad_green_btn_text));
        int ctaPadding = getContext().getResources().getDimensionPixelSize(R.dimen.ads_cta_padding);
        cta.setPadding(ctaPadding, 0, ctaPadding, 0);
    }

    @Override
    public void trackClick() {
        // Body and bottom placements report their own close labels; others fall back to the list
        // label.
        if (adType == AdType.NEWS_DETAIL_BODY) {
            TrackUtil.trackNoAdsClose("detail_body");
        } else if (adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE) {
            TrackUtil.trackNoAdsClose("relevance_list");
        } else {
            super.trackClick();
        }
    }
}
