/*
 * Chooses a detail-page layout per placement, falling back to the generic alternate layout. Top
 * cards are restyled only through the social text; other placements run full base theming and then
 * a selector background. A green CTA style replaces the base dark one.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * Detail page ad card built on ContentAdCardView, with its own layouts but the same
 * theming and close tracking as DetailAdView.
 */
public class DetailAdAltView extends ContentAdCardView {

    public DetailAdAltView(Context context, AdType adType) {
        super(context, adType);
    }

    @Override
    public void inflateLayout() {
        // Used for the detail body and any placement not matched below.
        int layoutID = R.layout.content_detail_ad_alt;
        if (adType == AdType.NEWS_DETAIL_TOP_NATIVE) {
            layoutID = R.layout.content_detail_ad_alt_top;
        } else if (adType == AdType.NEWS_DETAIL_MIDDLE_NATIVE) {
            layoutID = R.layout.content_detail_ad_alt_middle;
        } else if (adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE) {
            layoutID = R.layout.content_detail_ad_alt_bottom;
        }
        inflate(getContext(), layoutID, this);
    }

    @Override
    public void onThemeChanged() {
        // Top cards skip base theming entirely and style only the social text view.
        if (adType == AdType.NEWS_DETAIL_TOP_NATIVE) {
            styleSponsor();
        } else {
            super.onThemeChanged();
            if (adType == AdType.NEWS_DETAIL_MIDDLE_NATIVE) {
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_item_bg));
            } else if (adType == AdType.NEWS_DETAIL_BODY) {
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_item_bg));
                // Body cards also hide their image container and tint the media container.
                applyBodyStyle();
            }
        }
    }

    @Override
    public void styleCta() {
        TextView cta = ctaButton;
        Context context = getContext();
        // Green background and text color in place of the base dark button, with the same padding.
        TaskRunner.setBackground(cta, NightModeUtils.getThemeDrawable(context, R.drawable.btn_ad_green));
        cta.setTextColor(NightModeUtils.getThemeColor(context, R.color.ad_green_btn_text));
        int ctaPadding = getContext().getResources().getDimensionPixelSize(R.dimen.ads_cta_padding);
        cta.setPadding(ctaPadding, 0, ctaPadding, 0);
    }

    @Override
    public void trackClick() {
        // Body and bottom placements send their own close labels; any other placement falls back
        // to the list label.
        if (adType == AdType.NEWS_DETAIL_BODY) {
            TrackUtil.trackNoAdsClose("detail_body");
        } else if (adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE) {
            TrackUtil.trackNoAdsClose("relevance_list");
        } else {
            super.trackClick();
        }
    }
}
