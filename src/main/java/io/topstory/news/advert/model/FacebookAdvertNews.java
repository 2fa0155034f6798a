/*
 * Wraps a Facebook native ad as a news-list item, copying its cover, icon and texts into fields
 * from bindData, which the base constructor calls. The subtitle fills the shared advertiser field,
 * and destroy2 unregisters the ad from its view before destroying it.
 */
package io.topstory.news.advert.model;

import com.lorsania.util.Log;
import com.facebook.ads.NativeAd;

/**
 * Facebook广告内容
 */
public class FacebookAdvertNews extends BaseAdvertNews {
    private String socialContext;
    private NativeAd.Image icon;
    private NativeAd.Image coverImage;

    /**
     * As with the AdMob item, the -202 type is set only after bindData has run inside super.
     */
    public FacebookAdvertNews(Object adObject) {
        super(adObject);
        setType(-202);
    }

    @Override
    public void bindData() {
        if (adObject == null) {
            Log.w("FacebookAdvertNews", "FacebookAdvertNews is null, so return.");
            return;
        }
        NativeAd ad = (NativeAd) adObject;

        coverImage = ad.getAdCoverImage();
        icon = ad.getAdIcon();

        title = ad.getAdTitle();
        callToAction = ad.getAdCallToAction();
        advertiser = ad.getAdSubtitle();
        body = ad.getAdBody();

        socialContext = ad.getAdSocialContext();
    }

    public NativeAd.Image getCoverImage() {
        return coverImage;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public NativeAd getNativeAd() {
        return (NativeAd) adObject;
    }

    @Override
    public void destroy2() {
        NativeAd ad = getNativeAd();
        ad.unregisterView();
        ad.destroy();
    }
}
