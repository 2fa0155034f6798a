/*
 * Drives start page adverts. prepareAdvert either loads an interstitial or starts the splash
 * manager, and the other methods forward events to one of those two managers or to the listener.
 * The constructor registers the controller as callback on both managers so they can report back to
 * it. isAdReady reports whether either path has displayed or finished.
 */
package io.topstory.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.manager.InterstitialAdManager;
import io.topstory.news.advert.manager.SplashManager;
import io.topstory.now.R;

public class StartPageAdController {

    private SplashManager advertManager;

    private InterstitialAdManager advertLoader;

    private StartPageAdListener listener;

    public StartPageAdController(Context context, SplashManager advertManager,
            StartPageAdListener listener) {
        // All three arguments are required, so a null argument fails here at once.
        if (context == null || advertManager == null || listener == null) {
            throw new IllegalArgumentException("StartPageAdContext has illegal argument.");
        }

        this.advertManager = advertManager;
        this.advertManager.setSplashCallback(this);

        this.advertLoader = new InterstitialAdManager(context);
        this.advertLoader.setCallback(this);

        this.listener = listener;
    }

    public void prepareAdvert(Context context) {
        if (context == null) {
            Log.e("StartPageAdContext", "prepareAdvert has invalid param, context is null.");
            return;
        }

        AdvertConfig cloudConfig = AdvertConfig.getInstance();
        boolean advertEnabled = context.getResources().getBoolean(R.bool.main_advert_enabled);
        // The advert config is loaded and refreshed only when adverts are enabled in resources.
        if (advertEnabled) {
            cloudConfig.load(context);
            cloudConfig.refresh(context);
        }

        AdvertManager adManager = AdvertManager.getInstance();
        // The interstitial is loaded only when adverts are enabled, its placement value at index 0
        // isn't "local", and the ad manager enables that type. In every other case the splash
        // manager starts instead.
        if (advertEnabled
                && !TextUtils.equals(cloudConfig.getPlacementValue(AdType.INTERSTITIAL, 0), "local")
                && adManager.isAdEnabled(AdType.INTERSTITIAL)) {
            advertLoader.load(true);
        } else {
            advertManager.start(context, true);
        }

        // Native list ads are requested whichever start path ran.
        if (advertEnabled) {
            adManager.showAd(context, AdType.NEWS_LIST_NATIVE);
        }
    }

    public void dismissAd() {
        advertLoader.load(false);
    }

    public void pauseAdvert() {
        advertManager.scheduleFallback();
    }

    public boolean isAdReady() {
        return advertManager.isDisplayed() || advertLoader.isDone();
    }

    public void forwardIntent(Intent intent) {
        if (listener != null) {
            listener.handleIntent(intent);
        }
    }

    public void notifyAdFinished() {
        if (listener != null) {
            listener.onAdFinished();
        }
    }

    public void resumeAdvert() {
        advertLoader.unregister();
    }
}
