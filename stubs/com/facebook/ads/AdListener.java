// Stand-in for Facebook Audience Network's AdListener (service not rebuilt): only onError(NO_FILL) is ever called.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
