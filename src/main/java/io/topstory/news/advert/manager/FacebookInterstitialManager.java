/*
 * Listens to Facebook interstitial SDK events and forwards dismiss, error and load events to the
 * AdCallback set through FacebookAdvertProvider.setListener. A loaded ad is shown only when a
 * callback exists and the app is in the foreground; display and click events are only logged. The
 * constructor reads the Facebook interstitial placement from AdvertConfig.
 */
package io.topstory.news.advert.manager;

import com.lorsania.util.Log;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import io.topstory.news.NewsApplication;
import io.topstory.news.advert.AdvertConfig;

public class FacebookInterstitialManager implements InterstitialAdListener {
    private InterstitialAd interstitialAd;
    private AdCallback callback;
    private String placementId;

    public FacebookInterstitialManager() {
        placementId = AdvertConfig.getInstance().getPlacementValueByKey(AdType.INTERSTITIAL, "facebook");
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("FBInterstitialManager", "onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("FBInterstitialManager", "onInterstitialDismissed");
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // A null error still reaches the callback; only the log line is skipped.
        if (error != null) {
            Log.w("FBInterstitialManager", "onAdFailedToLoad, errorCode = %d", error.getErrorCode());
        }

        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.w("FBInterstitialManager", "onAdLoaded");

        // onLoaded runs first so the callback learns of the ad before it appears. The ad passed in
        // is cast to InterstitialAd and kept in the field before show is called; without a
        // callback it is left unshown.
        if (callback != null && NewsApplication.isForeground()) {
            callback.onLoaded();
            interstitialAd = (InterstitialAd) ad;
            interstitialAd.show();
        } else {
            Log.d("FBInterstitialManager", "application is in background, so not show interstitial ad");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("FBInterstitialManager", "onAdClicked");
    }
}
