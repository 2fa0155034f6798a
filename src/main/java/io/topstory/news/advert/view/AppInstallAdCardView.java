/*
 * Native card for Google app-install ads. initViews registers the inherited text and image views
 * with a NativeAppInstallAdView, and bindAdContent fills them from an AdMobAdvertNews before
 * attaching the ad.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.f.ImageLoadingListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;

public abstract class AppInstallAdCardView extends AdvertNativeView {
    private NativeAppInstallAdView appInstallView;

    public AppInstallAdCardView(Context context, AdType adType) {
        super(context, adType);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        NewsUtil.applyRobotoFont(context, titleText);

        appInstallView = (NativeAppInstallAdView) findViewById(AppResources.id.ad_app_install);
        // The roles are crossed: the ad headline is shown in descriptionText and the body in
        // titleText, which matches what bindAdContent writes into them.
        appInstallView.setHeadlineView(descriptionText);
        appInstallView.setImageView(mainImage);

        appInstallView.setBodyView(titleText);
        appInstallView.setCallToActionView(socialText);
        appInstallView.setIconView(secondaryImage);
        appInstallView.setPriceView(appInstallView.findViewById(AppResources.id.txtv_price));

        appInstallView.setStarRatingView(appInstallView.findViewById(AppResources.id.rb_rating));
        appInstallView.setStoreView(appInstallView.findViewById(AppResources.id.txtv_store));
    }

    @Override
    public void bindAdContent(BaseAdvertNews advertNews, ImageLoadingListener listener) {
        // Nothing is bound without an image listener, or for an item that is not an AdMob item.
        if (listener == null || !(advertNews instanceof AdMobAdvertNews)) {
            return;
        }

        AdMobAdvertNews advertAdItem = (AdMobAdvertNews) advertNews;

        // When the body is empty the headline is shown twice, once in titleText and once in
        // descriptionText.
        String body = advertAdItem.getBody();
        if (TextUtils.isEmpty(body)) {
            body = advertAdItem.getTitle();
        }
        if (titleText.getVisibility() == View.GONE) {
            titleText.setVisibility(View.VISIBLE);
        }
        this.titleText.setText(body);
        this.descriptionText.setText(advertAdItem.getTitle());
        socialText.setText(advertAdItem.getCallToAction());

        NativeAd.Image logoImg = advertAdItem.getIcon();
        // The icon is loaded only while secondaryImage is VISIBLE, so a layout that hides it skips
        // the download.
        if (logoImg != null && logoImg.getUri() != null && secondaryImage.getVisibility() == View.VISIBLE) {
            ImageLoaderHelper.displayImage(secondaryImage, logoImg.getUri().toString(), listener);
        }

        mainImage.setScaleType(ImageView.ScaleType.CENTER);
        NativeAd.Image mainImg = advertAdItem.getCoverImage();
        if (mainImg != null && mainImg.getUri() != null) {
            ImageLoaderHelper.displayImage(mainImage, mainImg.getUri().toString(), listener);
        }

        // The ad is attached after its views have been filled here and registered in initViews.
        this.appInstallView.setNativeAd(advertAdItem.getNativeAd());
    }
}
