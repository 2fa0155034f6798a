/*
 * Serves Facebook native ads to AdvertManager through the AdvertProvider contract, keeping one
 * FacebookNativeAdManager per ad type. prepare asks the type's manager to load, getNews polls one
 * ready ad into a FacebookAdvertNews, and getAvailableCount reports the manager's ready count.
 * Everything is gated by a flag computed once at construction from whether a given package is
 * installed. When that flag is false, neither the managers nor the interstitial manager are
 * created.
 */
package io.topstory.news.advert.manager;

import android.content.Context;

import com.lorsania.util.PackageUtil;
import com.facebook.ads.NativeAd;

import io.topstory.news.AppContext;
import io.topstory.news.advert.AdvertProvider;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.model.FacebookAdvertNews;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.resources.AppResources;

import java.util.HashMap;
import java.util.Observer;

public class FacebookAdvertProvider implements AdvertProvider {

    /**
     * Empty when disabled, so getAvailableCount then returns 0 for every type. When enabled,
     * BOTTOM_FLOATING is the one type with no entry.
     */
    private HashMap<AdType, FacebookNativeAdManager> managers;

    private FacebookInterstitialManager interstitialManager;

    private boolean enabled;

    @Override
    public BaseAdvertNews fetchAd(Context context, AdType type) {
        return getNews(context, type);
    }

    public FacebookAdvertProvider() {
        managers = new HashMap<AdType, FacebookNativeAdManager>();
        // Checked only once. Installing or removing the package later has no effect until a new
        // provider is built, for example after AdvertManager.reset.
        enabled = PackageUtil.isPackageInstalled(AppContext.getInstance(), "com.facebook.katana");
        if (enabled) {
            interstitialManager = new FacebookInterstitialManager();

            AdType[] types = {AdType.NEWS_LIST_NATIVE, AdType.NEWS_DETAIL_TOP_NATIVE, AdType.NEWS_DETAIL_MIDDLE_NATIVE,
                    AdType.NEWS_DETAIL_BOTTOM_NATIVE, AdType.INTERSTITIAL, AdType.NEWS_DETAIL_BODY};

            for (int i = 0; i < types.length; i++) {
                managers.put(types[i], new FacebookNativeAdManager(types[i]));
            }

            initialize();
        }
    }

    private void initialize() {
    }

    @Override
    public boolean isAvailable(AdType adType) {
        // The adType argument is not consulted; membership, the install flag and the ads_enabled
        // resource decide.
        return !AdMemberDataHelper.hasMembership()
                && enabled
                && AppContext.getInstance().getResources().getBoolean(AppResources.bool.ads_enabled);
    }

    @Override
    public void setListener(AdCallback callback) {
        // Null when disabled, in which case the callback is dropped.
        if (interstitialManager != null) {
            interstitialManager.setCallback(callback);
        }
    }

    @Override
    public void prepare(Context context, AdType adType) {
        // Uses the same canShowAd gate as the AdMob provider, so for most types loading always
        // proceeds.
        if (context != null && adType != null && isAvailable(adType)
                && !AdvertManager.getInstance().canShowAd(adType) && managers.containsKey(adType)) {
            managers.get(adType).loadAds();
        }
    }

    public FacebookAdvertNews getNews(Context context, AdType adType) {
        FacebookAdvertNews news = null;
        if (context != null && adType != null && isAvailable(adType)) {
            NativeAd ad;
            if (managers.containsKey(adType)) {
                // pollAd removes the ad from the manager's queue, so each call hands out a
                // different ad and lowers getAvailableCount.
                ad = managers.get(adType).pollAd();
                if (ad != null) {
                    news = new FacebookAdvertNews(ad);
                }
            }
        }
        return news;
    }

    @Override
    public int getAvailableCount(AdType adType) {
        return managers.containsKey(adType) ? managers.get(adType).getReadyCount() : 0;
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


}
