// Stand-in for Facebook Audience Network's NativeAdsManager (service not rebuilt): every load reports no fill (onAdError NO_FILL) on the main looper.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

/**
 * loadAds ignores its flags and posts nothing without a listener; the count is always 0 and
 * nextNativeAd null, unlike the SDK after a fill.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final int numAdsRequested;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        final Listener target = listener;
        if (target == null) {
            return;
        }
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                target.onAdError(AdError.NO_FILL);
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** Nothing was filled: there is no next ad. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
