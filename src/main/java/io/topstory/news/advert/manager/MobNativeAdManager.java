/*
 * Loads AdMob native app-install and content ads for one ad type into a queue that callers drain
 * with pollAd. The constructor builds a single AdLoader only when a unit id is configured. loadAd
 * starts a request, or hands the type to the next provider when there is no loader. Each loaded ad
 * is queued on the TaskRunner thread. Types other than news-list then notify observers with the ad
 * type, while the news-list type may chain another load. Load failures are tracked and passed on
 * to AdvertManager's next-provider path.
 */
package io.topstory.news.advert.manager;

import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import io.topstory.news.AppContext;
import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertDisplayTracker;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Admob native ad loader
 */
class MobNativeAdManager extends Observable {

    /**
     * Stays null when no admob unit id is configured for the type; loadAd checks this before
     * requesting.
     */
    private AdLoader loader;
    /**
     * FIFO queue of loaded ads: deliverAd appends to the tail and pollAd removes from the head.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    AdType adType;
    String unitId;

    public MobNativeAdManager(AdType adType) {
        this.adType = adType;
        // The unit id is read from the placement config under the "admob" key; a null or empty
        // result leaves loader null.
        unitId = AdvertConfig.getInstance().getPlacementValueByKey(adType, "admob");
        if (!TextUtils.isEmpty(unitId)) {
            loader = buildLoader(unitId, nativeAds);
        }
    }

    @SuppressWarnings("deprecation")
    private AdLoader buildLoader(String adUnitId, final List<NativeAd> list) {
        AdLoader.Builder builder = new AdLoader.Builder(AppContext.getInstance(), adUnitId);
        // Both native formats feed the same list, so the queue can mix app-install and content
        // ads.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                deliverAd(list, nativeAppInstallAd);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                deliverAd(list, nativeContentAd);
            }
        });

        return builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w("MobNativeAdManager", "Failed to load AdMob native ad. errorCode: " + errorCode);
                TrackUtil.trackAdmob("backad_fail", "ID: " + unitId + ", ErrorCode: " + errorCode);
                // On failure, AdMob is not retried; the request falls through to the next provider
                // for this ad type.
                AdvertManager.getInstance().loadFromNextProvider(
                        "admob", adType);
            }

            @Override
            public void onAdOpened() {
                // Open events are reported only for the interstitial type, as a click event plus a
                // display-tracker event carrying the current language code.
                if (adType == AdType.INTERSTITIAL) {
                    TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.INTERSTITIAL), NewsUtil.getCurrentHour());
                    AdvertEvent event = new AdvertEvent(1,
                            AdvertDisplayTracker.placementCode(AdType.INTERSTITIAL),
                            1, NewsUtil.getLanguageCode());
                    AdvertDisplayTracker.report(event);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
    }

    /**
     * the list is modified on the task runner's thread
     */
    private void deliverAd(final List<NativeAd> list, final NativeAd nativeAd) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                Log.d("MobNativeAdManager", "onAdsLoaded. adType = " + String.valueOf(adType));
                TrackUtil.trackAdmob("backad_success", unitId);
                list.add(nativeAd);
                AdvertManager.getInstance().recordImpression(adType);
                String showEventName = AdvertUtils.getShowEventName(adType);
                if (!TextUtils.isEmpty(showEventName)) {
                    TrackUtil.trackAds(showEventName, NewsUtil.getCurrentHour());
                }
                // Observers receive the AdType as the argument, which NewsDetailAdView.update maps
                // to a slot.
                if (adType != AdType.NEWS_LIST_NATIVE) {
                    setChanged();
                    notifyObservers(adType);
                } else {
                    // For the news-list type, no observer is notified. Another load starts only
                    // while fewer than three ads are queued and canShowAd is false. For example,
                    // with two queued ads and canShowAd false, one more request is made; with
                    // three queued, none is.
                    if (list.size() < 3 && !AdvertManager.getInstance().canShowAd(adType)) {
                        loadAd();
                    }
                }
            }
        });
    }

    public void loadAd() {
        if (loader == null) {
            AdvertManager.getInstance().loadFromNextProvider(
                    "admob", adType);
        } else {
            // A load already in flight is not duplicated; the call only logs and returns.
            if (loader.isLoading()) {
                Log.d("MobNativeAdManager", "ad loader is loading, so return.");
            } else {
                loader.loadAd(AdMobAdvertProvider.buildAdRequest());
                Log.d("MobNativeAdManager", "request admob ad. adType = " + adType);
                TrackUtil.trackAdmobRequest(unitId);
            }
        }
    }

    public NativeAd pollAd() {
        // Returns null for an empty queue; otherwise removes and returns the oldest ad.
        return nativeAds.size() > 0 ? nativeAds.remove(0) : null;
    }

    public int adCount() {
        return nativeAds.size();
    }

}
