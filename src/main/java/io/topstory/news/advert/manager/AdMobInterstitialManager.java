/*
 * Receives AdMob interstitial SDK events and forwards them to the AdCallback set through
 * AdMobAdvertProvider.setListener, logging and tracking each load result. A loaded ad is shown
 * only when a callback exists and the app is in the foreground.
 */
package io.topstory.news.advert.manager;

import com.lorsania.util.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import io.topstory.news.NewsApplication;
import io.topstory.news.util.TrackUtil;

class AdMobInterstitialManager extends AdListener {

    private InterstitialAd interstitialAd;

    private AdCallback callback;

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClosed() {
        Log.w("MobInterstitialAdManager", "onAdClosed");
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.w("MobInterstitialAdManager", "onAdLoaded");
        TrackUtil.trackAdmob("backad_success", "ca-app-pub-0000000000000000/0000000000");

        // onLoaded runs before show so the callback learns of the ad first. Without a callback the
        // ad is also left unshown, not only when the app is in the background.
        if (callback != null && NewsApplication.isForeground()) {
            callback.onLoaded();
            interstitialAd.show();

            TrackUtil.trackAdmobShow("Show InterstitialAd: ca-app-pub-0000000000000000/0000000000");
        } else {
            Log.d("MobInterstitialAdManager", "application is in background, so not show interstitial ad");
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.w("MobInterstitialAdManager", "onAdFailedToLoad, errorCode = %d", errorCode);
        // Failures are tracked together with the SDK error code before the callback is told.
        TrackUtil.trackAdmob("backad_fail", "ID: ca-app-pub-0000000000000000/0000000000" + ", ErrorCode: "
                + errorCode);

        if (callback != null) {
            callback.onFailed();
        }
    }

}
