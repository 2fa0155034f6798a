/*
 * Drives the start-page interstitial. load registers this object as an observer of the
 * interstitial ad managers, asks AdvertManager to prepare an interstitial and can arm a 3 second
 * timeout. When a provider reports a ready interstitial, the timeout is cancelled and the
 * StartPageAdController is told the ad finished. If the timeout fires first while the controller
 * has no ad, it pauses the advert. unregister removes the observer from the provider managers,
 * which otherwise keep holding it.
 */
package io.topstory.news.advert.manager;

import android.content.Context;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.StartPageAdController;

import java.util.Observable;
import java.util.Observer;

public class InterstitialAdManager implements Observer {
    private StartPageAdController callback;
    private Context context;
    private boolean ready;
    private boolean shown;

    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            Log.w("InterstitialManager", "request Interstitial Ad timeout.");
            // Does nothing if the controller already reports an ad ready.
            if (callback != null && !callback.isAdReady()) {
                callback.pauseAdvert();
            }
        }
    };

    public InterstitialAdManager(Context context) {
        if (context == null) {
            // A null context is rejected because showAd passes it to the providers, whose prepare
            // skips loading when the context is null.
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;

    }

    public void setCallback(StartPageAdController callback) {
        this.callback = callback;
    }

    /**
     * 加载广告
     *
     * @param useTimeout 是否使用超时控制。如果为true，3秒内广告没有加载下来则通知callback
     */
    public void load(boolean useTimeout) {
        AdvertManager.getInstance().addObserver(this, AdType.INTERSTITIAL);
        AdvertManager.getInstance().showAd(context, AdType.INTERSTITIAL);

        if (useTimeout) {
            // Removing first keeps a single pending timeout when load is called again.
            TaskRunner.getHandler().removeCallbacks(timeoutTask);
            TaskRunner.getHandler().postDelayed(timeoutTask, 3000L);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Updates that arrive after the controller already has an ad are ignored.
        if (callback != null && callback.isAdReady()) {
            return;
        }

        if (data instanceof AdType) {
            AdType adType = (AdType) data;
            if (adType == AdType.INTERSTITIAL) {
                TaskRunner.getHandler().removeCallbacks(timeoutTask);
                // These flags are set only here, so isDone turns true only once an interstitial
                // notification has arrived.
                ready = shown = true;
                if (callback != null) {
                    callback.notifyAdFinished();
                }
            }
        }
    }

    public boolean isDone() {
        return ready || shown;
    }

    public void unregister() {
        AdvertManager.getInstance().removeObserver(this, AdType.INTERSTITIAL);
    }

}
