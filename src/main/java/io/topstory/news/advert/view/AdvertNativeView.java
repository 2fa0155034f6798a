/*
 * Base card for native ads in the news list and article detail screens. The constructor stores the
 * placement type, lets the subclass inflate a layout for it, then finds the shared child views by
 * ID and wires clicks. bind runs a fixed sequence: content, list margins, theme colors, title
 * size, then a one-time impression report. onThemeChanged and refresh can also run alone when the
 * theme or text zoom changes. Which optional views exist depends on the inflated layout, so
 * several steps check for null.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.f.ImageLoadingListener;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.Refreshable;
import io.topstory.news.advert.AdvertDisplayTracker;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public abstract class AdvertNativeView extends LinearLayout implements View.OnClickListener, Refreshable, ThemeListener {
    /**
     * Placement the card was built for; layout choice, image sizing, margins, theming, impression
     * reporting and close labels all branch on it.
     */
    protected AdType adType;
    protected AdvertImageView mainImage;
    protected AdvertImageView secondaryImage;
    protected TextView titleText;
    protected TextView descriptionText;
    protected TextView ctaButton;
    protected TextView sponsorText;
    protected TextView socialText;
    protected View clickArea;
    protected View mediaContainer;
    protected ImageView closeButton;
    protected LinearLayout textContainer;
    protected View divider;

    public AdvertNativeView(Context context, AdType adType) {
        super(context);
        setOrientation(VERTICAL);
        // Assigned before inflateLayout, because subclasses read adType there to choose the
        // layout.
        this.adType = adType;
        // Inflation has to come first, since initViews finds every child by ID in the inflated
        // layout.
        inflateLayout();
        initViews(context);
    }

    public abstract void inflateLayout();

    /**
     * A lookup yields null when the chosen layout lacks that ID; click area, media container,
     * divider, CTA and close button are null-checked later, the other views are used directly.
     */
    protected void initViews(Context context) {
        clickArea = findViewById(R.id.ad_click_area);
        mediaContainer = findViewById(R.id.ad_media);
        textContainer = (LinearLayout) findViewById(R.id.ad_text_container);
        mainImage = (AdvertImageView) findViewById(R.id.ad_main_image);
        secondaryImage = (AdvertImageView) findViewById(R.id.ad_secondary_image);
        descriptionText = (TextView) findViewById(R.id.ad_description);
        socialText = (TextView) findViewById(R.id.ad_social_text);
        sponsorText = (TextView) findViewById(R.id.ad_sponsor);
        titleText = (TextView) findViewById(R.id.ad_title);
        divider = findViewById(R.id.ad_divider);
        // Kept only when the view is a TextView; a missing or different view leaves ctaButton
        // null, and onThemeChanged then skips CTA styling.
        View ctaView = findViewById(R.id.ad_cta);
        if (ctaView instanceof TextView) {
            ctaButton = (TextView) ctaView;
        }

        setupText(context);

        View closeView = findViewById(R.id.ad_close);
        if (closeView != null) {
            this.closeButton = (ImageView) closeView;
            closeButton.setOnClickListener(this);
            // The close button keeps its listener but is hidden while the resource flag is off.
            if (!AdvertUtils.isResourceFlagEnabled()) {
                closeButton.setVisibility(GONE);
            }
        }

        if (clickArea != null) {
            clickArea.setOnClickListener(this);
        }

        // Detail bottom and detail body cards get the one-third-column media box here; list cards
        // are sized in ListNativeAdView instead.
        if (adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE || adType == AdType.NEWS_DETAIL_BODY) {
            adjustImageSize();
        }
    }

    private void setupText(Context context) {
        Resources resources = context.getResources();
        // Extra pixels added between title lines, with the multiplier left at 1.
        float lineSpacing = resources.getDimensionPixelSize(R.dimen.ad_title_line_spacing);
        float lineSpacingMultiplier = 1.0f;

        titleText.setLineSpacing(lineSpacing, lineSpacingMultiplier);
        NewsUtil.applyRobotoFont(context, descriptionText);
        NewsUtil.applyFont(getContext(), titleText, FontStyle.ROBOTO_MEDIUM);
    }

    /**
     * Content is bound first, then adjustMargins reads the media height already set at creation,
     * then colors and title size are applied to the bound views, and the impression is reported
     * last.
     */
    public void bind(int position, BaseAdvertNews news, ImageLoadingListener listener) {
        bindAdContent(news, listener);
        adjustMargins(news);
        onThemeChanged();
        refresh();
        reportImpression(position, news);
    }

    /**
     * Does nothing by default; subclasses fill the views from the ad model.
     */
    protected void bindAdContent(BaseAdvertNews news, ImageLoadingListener listener) {
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();

        if (clickArea != null) {
            TaskRunner.setBackground(clickArea, NightModeUtils.getThemeDrawable(getContext(), R.drawable.selector_item_bg));
        }

        int imagePlaceHolderColor = NightModeUtils.getThemeColor(context, R.color.ad_image_placeholder_color);
        if (mediaContainer != null) {
            mediaContainer.setBackgroundColor(imagePlaceHolderColor);
        }
        // Only a main image whose layout already gives it a background gets the themed placeholder
        // drawable.
        if (mainImage.getBackground() != null) {
            TaskRunner.setBackground(mainImage, NightModeUtils.getThemeDrawable(context, R.drawable.ad_image_placeholder));
        }
        secondaryImage.setBackgroundColor(imagePlaceHolderColor);

        int titleColor = NightModeUtils.getThemeColor(context, R.color.foreground_day);
        titleText.setTextColor(titleColor);
        descriptionText.setTextColor(NightModeUtils.getThemeColor(context, R.color.body_day));

        if (ctaButton != null) {
            styleCta();
        }
        if (divider != null) {
            divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.divider_day));
        }
        if (closeButton != null) {
            closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.advert_ads));
        }

        styleSponsor();
        applyDetailBodyColors();
    }

    protected void styleCta() {
        TextView cta = ctaButton;
        Context context = getContext();
        TaskRunner.setBackground(cta, NightModeUtils.getThemeDrawable(context, R.drawable.btn_ad_dark));
        cta.setTextColor(NightModeUtils.getThemeColor(context, R.color.white_day));
        int ctaPadding = getContext().getResources().getDimensionPixelSize(R.dimen.ads_cta_padding);
        cta.setPadding(ctaPadding, 0, ctaPadding, 0);
    }

    protected void styleSponsor() {
        TextView social = socialText;
        Context context = getContext();
        TaskRunner.setBackground(social, NightModeUtils.getThemeDrawable(context, R.drawable.btn_ad_light));
        social.setTextColor(NightModeUtils.getThemeColor(context, R.color.ads_btn_text_color));
        int ctaPadding = getContext().getResources().getDimensionPixelSize(R.dimen.ads_sponsor_padding);
        social.setPadding(ctaPadding, 0, ctaPadding, 0);
    }

    private void applyDetailBodyColors() {
        if (adType == AdType.NEWS_DETAIL_BODY) {
            int bgColor = NightModeUtils.getThemeColor(getContext(), R.color.ad_image_placeholder_color);
            findViewById(R.id.ad_image_container).setBackgroundColor(bgColor);
            findViewById(R.id.fb_ad_image_container).setBackgroundColor(bgColor);
        }
    }

    @Override
    public void refresh() {
        if (titleText != null) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
        }
    }

    /**
     * Reports once per news ID and only for list placements: the ID is marked shown first, so
     * rebinding the same item sends nothing. The third event argument is 0 for Facebook ads and 1
     * otherwise.
     */
    private void reportImpression(int position, BaseAdvertNews news) {
        if (adType == AdType.NEWS_LIST_NATIVE && !AdvertDisplayTracker.isShown(news.getNewsId())) {
            AdvertDisplayTracker.markShown(news.getNewsId());
            AdvertEvent event = new AdvertEvent(0, AdvertDisplayTracker.placementCode(adType), news.isFacebook() ? 0 : 1, NewsUtil.getLanguageCode());
            event.setClicked(news.isClicked());
            event.setPosition(position);
            AdvertDisplayTracker.report(event);
        }
    }

    /**
     * Width is a third of the column after subtracting twice the text container's left margin and
     * twice the title padding; height is two thirds of that third. Example: column 1080, margin
     * 30, padding 15 gives 990, width 330, height 220; adding 0.5 before the int cast rounds to
     * nearest.
     */
    public void adjustImageSize() {
        int realColumnWidth = NewsUtil.getCachedColumnWidth(getContext());
        int titleTextViewPadding = ((LayoutParams) textContainer.getLayoutParams()).leftMargin;
        int ratingTextViewPadding = getResources().getDimensionPixelSize(R.dimen.ad_title_padding);

        //height adjust
        mediaContainer.getLayoutParams().height =
                (int) ((1.0f * (realColumnWidth - 2 * titleTextViewPadding - 2 * ratingTextViewPadding) / 3 * (2.0f / 3)) + 0.5f);


        // Both dimensions come from the unrounded third, not from each other's rounded value.
        mediaContainer.getLayoutParams().width =
                (int) ((1.0f * (realColumnWidth - 2 * titleTextViewPadding - 2 * ratingTextViewPadding) / 3) + 0.5f);
    }

    /**
     * Gives the media box a 16:9 height from the column width minus its own side margins; a 1080
     * column with no margins yields 607.5, rounded to 608.
     */
    public void adjustImageHeight() {
        LayoutParams params = (LayoutParams) mediaContainer.getLayoutParams();
        int imageWidth = NewsUtil.getCachedColumnWidth(getContext()) - params.leftMargin - params.rightMargin;
        int imageHeight = (int) (9.0f / 16 * imageWidth + 0.5f);
        mediaContainer.getLayoutParams().height = imageHeight;
    }

    /**
     * Only list cards are changed; the media height passed on must already be set, which
     * ListNativeAdView does at creation.
     */
    public void adjustMargins(BaseAdvertNews news) {
        if (adType == AdType.NEWS_LIST_NATIVE) {
            // adjust margin
            boolean isLandscape = DisplayManager.isLandscape(getContext());
            int viewWidth = mediaContainer.getLayoutParams().height;
            NewsUtil.setLandscapeHeight(getContext(), viewWidth, textContainer);

            // The click area may sit in a LinearLayout or a FrameLayout, so both parameter types
            // are handled; landscape sets both side margins to the side margin dimension, portrait
            // resets them to zero.
            ViewGroup.LayoutParams layoutParams = clickArea.getLayoutParams();
            if (layoutParams instanceof LayoutParams) {
                ((LayoutParams) clickArea.getLayoutParams()).rightMargin = isLandscape ? getResources().getDimensionPixelSize(R.dimen.side_margin) : 0;
                ((LayoutParams) clickArea.getLayoutParams()).leftMargin = isLandscape ? getResources().getDimensionPixelSize(R.dimen.side_margin) : 0;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) clickArea.getLayoutParams()).rightMargin = isLandscape ? getResources().getDimensionPixelSize(R.dimen.side_margin) : 0;
                ((FrameLayout.LayoutParams) clickArea.getLayoutParams()).leftMargin = isLandscape ? getResources().getDimensionPixelSize(R.dimen.side_margin) : 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close shows a tip and records the close; a tap on the click area is forwarded to the
        // main image, so handling registered on that image also covers the larger area.
        if (v != null) {
            if (v.getId() == R.id.ad_close) {
                AdvertUtils.showTip(getContext());
                trackClick();
            } else if (v.getId() == R.id.ad_click_area && mainImage != null) {
                mainImage.performClick();
            }
        }
    }

    /**
     * Detail body cards call this to hide the image container and tint media_container with the
     * placeholder color.
     */
    protected void applyBodyStyle() {
        View imageContainer = findViewById(R.id.ad_image_container);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
        int bgColor = NightModeUtils.getThemeColor(getContext(), R.color.ad_image_placeholder_color);
        findViewById(R.id.media_container).setBackgroundColor(bgColor);
    }

    /**
     * Uses the list label by default; detail subclasses report their own placement.
     */
    public void trackClick() {
        TrackUtil.trackNoAdsClose("list");
    }
}
