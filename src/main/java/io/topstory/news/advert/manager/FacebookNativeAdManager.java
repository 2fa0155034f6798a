/*
 * Loads Facebook native ads for one AdType in batches through the SDK's NativeAdsManager and
 * queues them for AdvertManager to take one at a time. loadAds sends a throttled request. When the
 * batch arrives, the ads are queued, recorded as impressions and tracked, and observers are
 * notified for every type except the news list. Errors and a missing placement hand the load to
 * the next provider through AdvertManager. Each queued ad carries a shared listener that reports
 * interstitial clicks.
 */
package io.topstory.news.advert.manager;

import android.text.TextUtils;

import com.lorsania.util.Log;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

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

public class FacebookNativeAdManager extends Observable {
    //广告类型
    AdType adType;
    // 已加载的广告
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    // 管理类
    private NativeAdsManager adsManager;
    // 广告位ID
    private String placementId;
    // 广告监听器
    AdListener adListener;

    // 上次请求时间
    private long lastRequestTime;

    public FacebookNativeAdManager(AdType type) {
        adType = type;
        // Batch size is 4 for the news list, 1 for interstitial and 2 for every other type.
        int maxAdCount = 1;
        if (adType == AdType.NEWS_LIST_NATIVE) {
            maxAdCount = 4;
        } else if (adType == AdType.INTERSTITIAL) {
            maxAdCount = 1;
        } else { // 详情页面广告
            maxAdCount = 2;
        }
        placementId = AdvertConfig.getInstance().getPlacementValueByKey(type, "facebook");
        // A missing placement is passed to the SDK as an empty string; loadAds checks the same
        // field and never requests in that case.
        adsManager = new NativeAdsManager(AppContext.getInstance(), placementId == null ? "" : placementId, maxAdCount);

        // The listener is given the queue itself, so loaded ads land in the list that pollAd and
        // getReadyCount read.
        adsManager.setListener(createAdsListener(adsManager, ads));

        adListener = createAdListener();
    }

    /**
     * 创建广告监听器
     */
    private NativeAdsManager.Listener createAdsListener(final NativeAdsManager manager, final List<NativeAd> list) {
        return new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError error) {
                // Only a non-null error triggers the fallback to the next configured provider.
                if (error != null) {
                    Log.w("FBNativeAdManager", "errorCode: %d, errorMessage: %s", error.getErrorCode(),
                            error.getErrorMessage());
                    AdvertManager.getInstance().loadFromNextProvider("facebook", adType);
                }
            }

            @Override
            public void onAdsLoaded() {
                // Impressions are recorded per ad loaded, not when shown, which moves canShowAd
                // toward its limit. For example, a news list batch of 4 adds 4 to the count.
                int count = manager.getUniqueNativeAdCount();
                Log.d("FBNativeAdManager", "Facebook ads loaded count: %d", count);
                String currentHour = NewsUtil.getCurrentHour();
                String showName = AdvertUtils.getShowEventName(adType);
                while (count-- > 0) {
                    list.add(manager.nextNativeAd());
                    list.get(list.size() - 1).setAdListener(adListener);
                    //记录广告显示次数
                    AdvertManager.getInstance().recordImpression(adType);

                    if (!TextUtils.isEmpty(showName)) {
                        TrackUtil.trackAds(showName, currentHour);
                    }
                }
                // The check uses the whole queue, so observers are notified even when this batch
                // added nothing but older ads remain. News list consumers pull through getAd
                // instead.
                if (list.size() > 0 && adType != AdType.NEWS_LIST_NATIVE) {
                    setChanged();
                    notifyObservers(adType);
                }
            }
        };
    }

    /**
     * 创建监听器
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FBNativeAdManager", "adError");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FBNativeAdManager", "onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FBNativeAdManager", "onAdClicked");
                // Only interstitial clicks are tracked and reported; clicks on other types are
                // just logged.
                if (adType == AdType.INTERSTITIAL) {
                    TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.INTERSTITIAL), NewsUtil.getCurrentHour());
                    AdvertDisplayTracker.report(new AdvertEvent(1,
                            AdvertDisplayTracker.placementCode(AdType.INTERSTITIAL), 0, NewsUtil.getLanguageCode()));
                }
            }
        };
    }


    /**
     * 请求广告
     */
    public void loadAds() {
        // With no placement, the request goes straight to the next provider.
        if (TextUtils.isEmpty(placementId)) {
            AdvertManager.getInstance().loadFromNextProvider("facebook", adType);
        } else {
            long now = System.currentTimeMillis();
            // Non-interstitial requests within 5000 ms of the last one are dropped; for example, a
            // last request at 10000 and now at 13000 differ by 3000. The lastRequestTime <= now
            // test lets a request through if the clock has gone backwards.
            if (adType != AdType.INTERSTITIAL
                    && lastRequestTime <= now && now - lastRequestTime < 5000) {
                Log.d("FBNativeAdManager", "facebook ad request too frequent, so return.");
            } else {
                // The time is recorded before the request, so a failed request still opens the
                // 5000 ms window.
                lastRequestTime = now;
                adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
                Log.d("FBNativeAdManager", "request facebook ad. adType = " + adType);
            }
        }
    }

    /**
     * 提取一个广告。
     *
     * @return 返回null则表明是空值
     */
    public NativeAd pollAd() {
        // Hands out ads oldest first and removes each one, so every ad is given out at most once.
        return ads.size() > 0 ? ads.remove(0) : null;
    }

    /**
     * 准备好的数量
     */
    public int getReadyCount() {
        return ads.size();
    }
}
