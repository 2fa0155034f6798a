// Stand-in for Facebook Audience Network's InterstitialAd (service not rebuilt): never loads (no fill), so there is nothing to show.
package com.facebook.ads;

import android.content.Context;

/**
 * isAdLoaded and show always return false, where the SDK's reflect a loaded ad.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
