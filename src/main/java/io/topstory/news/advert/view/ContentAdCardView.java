/*
 * Native card for Google content ads. initViews registers the inherited views and two text views
 * looked up in the layout with a NativeContentAdView, and bindAdContent fills them from an
 * AdMobAdvertNews before attaching the ad.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.f.ImageLoadingListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.ImageLoaderHelper;

public abstract class ContentAdCardView extends AdvertNativeView {

    private NativeContentAdView contentAdView;

    public ContentAdCardView(Context context, AdType adType) {
        super(context, adType);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        contentAdView = (NativeContentAdView) findViewById(AppResources.id.ad_content);
        // The ad headline goes to descriptionText, while the body is registered as a separate text
        // view found in the layout.
        contentAdView.setHeadlineView(descriptionText);
        contentAdView.setImageView(mainImage);

        contentAdView.setBodyView(contentAdView.findViewById(AppResources.id.txtv_content));
        contentAdView.setCallToActionView(socialText);
        contentAdView.setLogoView(secondaryImage);
        contentAdView.setAdvertiserView(contentAdView.findViewById(AppResources.id.txtv_advertiser));
    }

    @Override
    public void bindAdContent(BaseAdvertNews advertNews, ImageLoadingListener listener) {
        // Nothing is bound without an image listener, or for an item that is not an AdMob item.
        if (listener == null || !(advertNews instanceof AdMobAdvertNews)) {
            return;
        }

        AdMobAdvertNews advertAdItem = (AdMobAdvertNews) advertNews;

        // An empty body falls back to the headline for titleText.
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

        // The icon field holds the content ad's logo; when there is no logo URI, secondaryImage is
        // hidden.
        NativeAd.Image logoImg = advertAdItem.getIcon();
        if (logoImg != null && logoImg.getUri() != null) {
            ImageLoaderHelper.displayImage(secondaryImage, logoImg.getUri().toString(), listener);
        } else {
            secondaryImage.setVisibility(View.GONE);
        }

        mainImage.setScaleType(ImageView.ScaleType.CENTER);
        NativeAd.Image mainImg = advertAdItem.getCoverImage();
        if (mainImg != null && mainImg.getUri() != null) {
            ImageLoaderHelper.displayImage(mainImage, mainImg.getUri().toString(), listener);
        }
        // The cast requires the item to wrap a NativeContentAd; an app-install item would throw
        // ClassCastException here.
        contentAdView.setNativeAd((NativeContentAd) advertAdItem.getNativeAd());
    }

}
