/*
 * Wraps a Google native ad, either an app-install or a content ad, as a news-list item. bindData,
 * which the base constructor calls, copies the ad's texts and images into fields. Views read those
 * fields through the getters and hand getNativeAd to the SDK view, and destroy2 releases the SDK
 * object when the item is dropped.
 */
package io.topstory.news.advert.model;

import com.lorsania.util.Log;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * AdMob广告内容
 */
public class AdMobAdvertNews extends BaseAdvertNews {
    private NativeAd.Image icon;
    private NativeAd.Image coverImage;
    private Double starRating;
    private String store;

    /**
     * bindData has already run inside super(nativeAd) before setType marks the item as AdMob with
     * -201, so any field initializers added to this class would overwrite what bindData stored.
     */
    public AdMobAdvertNews(NativeAd nativeAd) {
        super(nativeAd);
        setType(-201);
    }

    @Override
    public void bindData() {
        if (adObject == null) {
            Log.w("AdMobAdvertNews", "AdMobAdvertNews is null, so return.");
            return;
        }
        // Only the two Google ad kinds are bound; any other object leaves every field null.
        if (adObject instanceof NativeAppInstallAd) {
            NativeAppInstallAd install = (NativeAppInstallAd) adObject;
            List<NativeAd.Image> images = install.getImages();
            // The first image becomes the cover; an empty list leaves coverImage null.
            if (images.size() > 0) {
                coverImage = images.get(0);
            }
            icon = install.getIcon();

            CharSequence text = install.getHeadline();
            // Each text is copied only when the SDK returns it, so an absent text leaves its field
            // null.
            if (text != null) {
                title = text.toString();
            }

            text = install.getCallToAction();
            if (text != null) {
                callToAction = text.toString();
            }

            text = install.getBody();
            if (text != null) {
                body = text.toString();
            }

            starRating = install.getStarRating();
            text = install.getStore();
            if (text != null) {
                store = text.toString();
            }
        } else if (adObject instanceof NativeContentAd) {
            NativeContentAd content = (NativeContentAd) adObject;
            List<NativeAd.Image> images = content.getImages();
            if (images.size() > 0) {
                coverImage = images.get(0);
            }
            // Content ads have no app icon, so their logo fills the icon field; store and star
            // rating stay null for them.
            icon = content.getLogo();

            CharSequence text = content.getHeadline();
            if (text != null) {
                title = text.toString();
            }

            text = content.getAdvertiser();
            if (text != null) {
                advertiser = text.toString();
            }

            text = content.getCallToAction();
            if (text != null) {
                callToAction = text.toString();
            }

            text = content.getBody();
            if (text != null) {
                body = text.toString();
            }
        }
    }

    public NativeAd.Image getCoverImage() {
        return coverImage;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getStore() {
        return store;
    }

    public NativeAd getNativeAd() {
        return (NativeAd) adObject;
    }

    public boolean isAppInstall() {
        return adObject instanceof NativeAppInstallAd;
    }

    public boolean isContent() {
        return adObject instanceof NativeContentAd;
    }

    @Override
    public void destroy2() {
        // Any object that is not an app-install ad is cast as a content ad, so adObject must be
        // one of the two kinds. Clearing it afterwards makes a second call do nothing.
        if (adObject != null) {
            if (isAppInstall()) {
                ((NativeAppInstallAd) adObject).destroy();
            } else {
                ((NativeContentAd) adObject).destroy();
            }
            adObject = null;
        }
    }
}
