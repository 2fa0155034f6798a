// Stand-in for Facebook Audience Network's InterstitialAdListener (service not rebuilt): only onError(NO_FILL) is ever called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
