/*
 * Serves AdMob native ads to AdvertManager through the AdvertProvider contract, keeping one
 * MobNativeAdManager per ad type built in the constructor. prepare asks the type's manager to
 * load, fetchAd and getNews poll one loaded ad and wrap it as AdMobAdvertNews, and
 * getAvailableCount reports what that manager holds. Interstitial events go to an
 * AdMobInterstitialManager whose callback is set through setListener. buildAdRequest is a static
 * helper for building SDK requests.
 */
package io.topstory.news.advert.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;

import io.topstory.news.AppContext;
import io.topstory.news.advert.AdvertProvider;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.resources.AppResources;

import java.util.HashMap;
import java.util.Observer;

public class AdMobAdvertProvider implements AdvertProvider {
    /**
     * Keyed by AdType. BOTTOM_FLOATING is the one type the constructor leaves out, so prepare and
     * getNews do nothing for it and getAvailableCount returns 0.
     */
    private HashMap<AdType, MobNativeAdManager> managers;

    private AdMobInterstitialManager interstitialListener;

    @Override
    public BaseAdvertNews fetchAd(Context context, AdType type) {
        return getNews(context, type);
    }

    public AdMobAdvertProvider() {
        managers = new HashMap<AdType, MobNativeAdManager>();
        interstitialListener = new AdMobInterstitialManager();

        AdType[] types = {AdType.NEWS_LIST_NATIVE, AdType.NEWS_DETAIL_TOP_NATIVE, AdType.NEWS_DETAIL_MIDDLE_NATIVE,
                AdType.NEWS_DETAIL_BOTTOM_NATIVE, AdType.INTERSTITIAL, AdType.NEWS_DETAIL_BODY};

        for (int i = 0; i < types.length; i++) {
            managers.put(types[i], new MobNativeAdManager(types[i]));
        }
    }


    @Override
    public boolean isAvailable(AdType adType) {
        // Only the app's ads_enabled resource flag and membership decide; the adType argument is
        // not consulted.
        return AppContext.getInstance().getResources().getBoolean(AppResources.bool.ads_enabled)
                && !AdMemberDataHelper.hasMembership();
    }

    @Override
    public void setListener(AdCallback callback) {
        if (interstitialListener != null) {
            interstitialListener.setCallback(callback);
        }
    }

    @Override
    public void prepare(Context context, AdType adType) {
        // Loads only when AdvertManager.canShowAd is false. For the news list and bottom floating
        // types that means the type is blocked or its impression count is still below the
        // configured maximum; for every other type canShowAd is always false, so loading always
        // proceeds.
        if (context != null && adType != null && isAvailable(adType)
                && !AdvertManager.getInstance().canShowAd(adType) && managers.containsKey(adType)) {
            managers.get(adType).loadAd();
        }
    }

    public AdMobAdvertNews getNews(Context context, AdType adType) {
        AdMobAdvertNews news = null;
        // Null is returned when the context or type is null, ads are unavailable, the type has no
        // manager, or the manager has no ad to give.
        if (context != null && adType != null && isAvailable(adType)) {
            NativeAd ad;
            if (managers.containsKey(adType)) {
                ad = managers.get(adType).pollAd();
                if (ad != null) {
                    news = new AdMobAdvertNews(ad);
                }
            }
        }
        return news;
    }

    @Override
    public int getAvailableCount(AdType adType) {
        return managers.containsKey(adType) ? managers.get(adType).adCount() : 0;
    }

    public void addObserver(Observer observer, AdType adType) {
        if (observer != null && managers.containsKey(adType)) {
            managers.get(adType).addObserver(observer);
        }
    }

    public void removeObserver(Observer observer, AdType adType) {
        if (observer != null && managers.containsKey(adType)) {
            managers.get(adType).deleteObserver(observer);
        }
    }

    private static String testDeviceId;

    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        initialize();
        // A test device is added to the request only when testDeviceId holds a non-empty value.
        if (!TextUtils.isEmpty(testDeviceId)) {
            builder.addTestDevice(testDeviceId);
        }
        return builder.build();
    }

    private static void initialize() {
    }
}
