/*
 * Supplies ad views for four slots on a news detail page: top, middle, bottom and body, each
 * holding at most one ad. getAdView returns a view at once when the slot holds an ad or can fetch
 * one. Otherwise it registers as an observer for that type and returns null; a later update fills
 * the slot and hands the built view to the AdViewListener. release unregisters from all four types
 * and destroys the held ads.
 */
package io.topstory.news.advert.manager;

import android.content.Context;
import android.view.View;

import io.topstory.news.NewsImageListener;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.view.AdvertNativeView;
import io.topstory.news.advert.view.DetailAdAltView;
import io.topstory.news.advert.view.DetailAdView;
import io.topstory.news.advert.view.FacebookDetailAdView;

import java.util.Observable;
import java.util.Observer;

/**
 * manage ads show and loading on newsdetail page
 */
public class NewsDetailAdView implements Observer {
    private Context context;
    /**
     * Indexed by slotIndex; a null entry means the slot has no ad yet.
     */
    private BaseAdvertNews[] newsSlots = new BaseAdvertNews[4];
    private AdViewListener listener;

    public NewsDetailAdView(Context context, AdViewListener listener) {
        this.context = context;
        this.listener = listener;
        // Construction already starts requesting ads, so creating the object has side effects on
        // AdvertManager.
        preloadAds();
    }

    private void preloadAds() {
        AdvertManager advertManager = AdvertManager.getInstance();
        AdType[] types = new AdType[]{AdType.NEWS_DETAIL_MIDDLE_NATIVE,
                AdType.NEWS_DETAIL_BOTTOM_NATIVE, AdType.NEWS_DETAIL_BODY};
        for (AdType adType : types) {
            // Only types whose current count is zero or less are requested; the top slot is not in
            // this list.
            if (advertManager.getAdCount(adType) <= 0) {
                advertManager.showAd(context, adType);
            }
        }
    }

    public View getAdView(AdType adType) {
        if (adType != null) {
            int slotIndex = slotIndex(adType);
            if (slotIndex >= 0) {
                BaseAdvertNews ad = newsSlots[slotIndex];
                // A filled slot yields a new view around the same ad object on every call.
                return ad != null ? createView(ad, adType) : loadAdvertNews(slotIndex, adType);
            }
        }
        return null;
    }

    private BaseAdvertNews updateAdvertNews(final int slotIndex, final AdType adType) {
        BaseAdvertNews advert = AdvertManager.getInstance().getAd(context, adType);
        // A null result leaves any existing slot entry untouched.
        if (advert != null) {
            newsSlots[slotIndex] = advert;
        }
        return advert;
    }

    private View loadAdvertNews(int slotIndex, AdType adType) {
        BaseAdvertNews advert = updateAdvertNews(slotIndex, adType);
        if (advert != null) {
            return createView(advert, adType);
        } else {
            // With no ad available, the caller gets null and must wait for onAdViewReady, which
            // update triggers when this type is notified.
            AdvertManager.getInstance().addObserver(this, adType);
            return null;
        }
    }

    private int slotIndex(AdType adType) {
        // Maps the four detail types to slots 0 to 3; any other type gives -1, which getAdView and
        // update treat as having no slot.
        return adType == AdType.NEWS_DETAIL_TOP_NATIVE ? 0 :
                adType == AdType.NEWS_DETAIL_MIDDLE_NATIVE ? 1 :
                        adType == AdType.NEWS_DETAIL_BOTTOM_NATIVE ? 2 :
                                adType == AdType.NEWS_DETAIL_BODY ? 3 : -1;
    }

    private View createView(BaseAdvertNews advert, AdType adType) {
        AdvertNativeView nativeView = null;
        // Facebook ads get one view class. AdMob app-install ads use DetailAdView and other AdMob
        // ads use DetailAdAltView. Any other ad gets no view, and null is returned.
        if (advert.isFacebook()) {
            nativeView = new FacebookDetailAdView(context, adType);
        } else if (advert.isAdMob()) {
            AdMobAdvertNews adMobAdvertNews = (AdMobAdvertNews) advert;
            if (adMobAdvertNews.isAppInstall()) {
                nativeView = new DetailAdView(context, adType);
            } else {
                nativeView = new DetailAdAltView(context, adType);
            }
        }

        if (nativeView != null) {
            // Binds at position 0 with a new image listener for each view.
            nativeView.bind(0, advert, new NewsImageListener());
        }

        return nativeView;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AdType) {
            AdType adType = (AdType) arg;
            int slotIndex = slotIndex(adType);
            // Filled slots are skipped, so a notification arriving after getAdView already
            // succeeded does not replace the ad on screen.
            if (slotIndex >= 0 && newsSlots[slotIndex] == null) {
                BaseAdvertNews advert = updateAdvertNews(slotIndex, adType);
                if (advert != null) {
                    listener.onAdViewReady(adType, createView(advert, adType));
                }
            }
        }
    }

    public void release() {
        AdvertManager advertManager = AdvertManager.getInstance();
        AdType[] types = new AdType[]{AdType.NEWS_DETAIL_TOP_NATIVE, AdType.NEWS_DETAIL_MIDDLE_NATIVE,
                AdType.NEWS_DETAIL_BOTTOM_NATIVE, AdType.NEWS_DETAIL_BODY};
        for (AdType adType : types) {
            advertManager.removeObserver(this, adType);
        }
        // Each held ad is destroyed and its slot cleared, so a later getAdView would fetch a fresh
        // ad.
        for (int i = 0; i < newsSlots.length; i++) {
            if (newsSlots[i] != null) {
                newsSlots[i].destroy2();
                newsSlots[i] = null;
            }
        }
    }

}
