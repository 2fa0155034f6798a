/*
 * Builds and recycles list-item views for native adverts and handles clicks on them. createAdView
 * records the item with AdvertManager as the recent ad. It then picks a view class from the ad
 * network, the ad format and whether the ad was already clicked, reusing convertView only when it
 * has that class, and binds the item with its list index. handleAdClick forwards a click to the
 * Facebook view or to an inner AdMob view, marks the news list blocked, logs a click event with
 * the current hour, and reports an AdvertEvent to AdvertDisplayTracker.
 */
package io.topstory.news.advert;

import android.content.Context;
import android.view.View;

import io.topstory.news.NewsImageListener;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.model.FacebookAdvertNews;
import io.topstory.news.advert.view.AdvertNativeView;
import io.topstory.news.advert.view.ListNativeAdView;
import io.topstory.news.advert.view.NativeAdAdaptiveBannerView;
import io.topstory.news.advert.view.NativeAdAdaptiveCompactView;
import io.topstory.news.advert.view.NativeAdBannerView;
import io.topstory.news.advert.view.NativeAdCompactView;
import io.topstory.news.advert.view.NativeAdLargeView;
import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

public class AdvertViews {

    public static View createAdView(Context context, int index, BaseAdvertNews item, View convertView, NewsImageListener imageListener) {
        AdvertManager.getInstance().trackRecentAd(item);

        if (item.isAdMob()) {
            return createAdMobView(context, index, (AdMobAdvertNews) item, convertView, imageListener);
        } else if (item.isFacebook()) {
            return createFacebookView(context, index, (FacebookAdvertNews) item, convertView, imageListener);
        }

        // Items that are neither AdMob nor Facebook get no view.
        return null;
    }

    private static View createAdMobView(Context context, int index, AdMobAdvertNews item, View convertView, NewsImageListener imageListener) {
        View nativeAdView = null;
        if (item.isContent()) {
            if (item.isClicked()) {
                // The instanceof checks let a recycled row of the same class be rebound instead of
                // building a new view; a row of any other class is replaced.
                if (!(convertView instanceof NativeAdAdaptiveBannerView)) {
                    nativeAdView = new NativeAdAdaptiveBannerView(context);
                } else {
                    nativeAdView = convertView;
                }
            } else {
                if (!(convertView instanceof NativeAdCompactView)) {
                    nativeAdView = new NativeAdCompactView(context);
                } else {
                    nativeAdView = convertView;
                }
            }
        } else if (item.isAppInstall()) {
            if (item.isClicked()) {
                if (!(convertView instanceof ListNativeAdView)) {
                    nativeAdView = new ListNativeAdView(context);
                } else {
                    nativeAdView = convertView;
                }
            } else {
                if (!(convertView instanceof NativeAdBannerView)) {
                    nativeAdView = new NativeAdBannerView(context);
                } else {
                    nativeAdView = convertView;
                }
            }
        } else {
            // Formats other than content and app-install reuse convertView as it is, and if that
            // view is not an AdvertNativeView the method returns null.
            nativeAdView = convertView;
        }

        AdvertNativeView adView = null;
        if (nativeAdView instanceof AdvertNativeView) {
            adView = (AdvertNativeView) nativeAdView;
            adView.bind(index, item, imageListener);
        }

        return adView;
    }

    private static View createFacebookView(Context context, int index, FacebookAdvertNews item, View convertView, NewsImageListener imageListener) {
        View nativeAdView = null;
        if (item.isClicked()) {
            if (!(convertView instanceof NativeAdAdaptiveCompactView)) {
                nativeAdView = new NativeAdAdaptiveCompactView(context);
            } else {
                nativeAdView = convertView;
            }
        } else {
            if (!(convertView instanceof NativeAdLargeView)) {
                nativeAdView = new NativeAdLargeView(context);
            } else {
                nativeAdView = convertView;
            }
        }

        // This cast throws ClassCastException unless the chosen view class is an AdvertNativeView.
        AdvertNativeView adView = (AdvertNativeView) nativeAdView;
        adView.bind(index, item, imageListener);
        return adView;
    }

    public static void handleAdClick(int position, BaseAdvertNews item, View adView) {
        if (item != null && adView != null) {
            // A Facebook click goes to the whole ad view. An AdMob click goes only to the child
            // found by id, and if that child is missing, no click, list block or tracking happens.
            if (item.isFacebook()) {
                AdvertManager.getInstance().trackRecentAd(item);
                adView.performClick();
                AdvertManager.getInstance().setNewsListBlocked(true);
                TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.NEWS_LIST_NATIVE), NewsUtil.getCurrentHour());
            } else if (item.isAdMob()) {
                View nativeAd = adView.findViewById(2131624352);
                if (nativeAd != null) {
                    nativeAd.performClick();
                    AdvertManager.getInstance().setNewsListBlocked(true);
                    TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.NEWS_LIST_NATIVE), NewsUtil.getCurrentHour());
                }
            }

            // Reported for every non-null item and view, even when no click was forwarded above;
            // the network code is 0 for Facebook and 1 otherwise.
            AdvertEvent event = new AdvertEvent(1, AdvertDisplayTracker.placementCode(AdType.NEWS_LIST_NATIVE),
                    item.isFacebook() ? 0 : 1, NewsUtil.getLanguageCode());
            // Records item.isClicked() as read at this point, after any click was forwarded.
            event.setClicked(item.isClicked());
            event.setPosition(position);

            AdvertDisplayTracker.report(event);
        }
    }
}
