/*
 * Static helpers for ad display statistics: report forwards an event to AdsRequestWrapper,
 * placementCode maps an ad type to the numeric slot used in those events, and a static map records
 * shown ad ids until clear empties it.
 */
package io.topstory.news.advert;

import java.util.HashMap;

import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.ads.AdsRequestWrapper;
import io.topstory.news.advert.manager.AdType;

public class AdvertDisplayTracker {

    /**
     * Only the keys matter, each value is true; it is static and shared by all callers until
     * clear.
     */
    private static HashMap<Long, Boolean> shownAdIds = new HashMap<>();

    public static void report(AdvertEvent responseWrapper) {
        if (responseWrapper != null) {
            AdsRequestWrapper.postAdStatistics(responseWrapper);
        }
    }

    public static int placementCode(AdType adType) {
        // NEWS_LIST_NATIVE gives 0, BOTTOM_FLOATING gives 1, and any other type, such as
        // INTERSTITIAL, gives 2.
        return adType == AdType.NEWS_LIST_NATIVE ? 0
                : adType == AdType.BOTTOM_FLOATING ? 1 : 2;
    }

    public static boolean isShown(long adId) {
        return shownAdIds.containsKey(adId);
    }

    public static void markShown(long adId) {
        // Marking an id twice has no further effect.
        if (!shownAdIds.containsKey(adId)) {
            shownAdIds.put(adId, true);
        }
    }

    public static void clear() {
        shownAdIds.clear();
    }
}
