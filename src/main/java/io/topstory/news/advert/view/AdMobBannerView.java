/*
 * Bottom floating AdMob banner that stays hidden until stop has been called twice, once from the
 * SDK's onAdLoaded and once from the owning container. start reads the ad unit id from the config,
 * installs a listener and requests an ad. An opened ad blocks further bottom-floating ads and
 * reports a click, while the second stop shows the view and reports an impression. The position
 * given through setProgress is attached to both events.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsania.util.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.topstory.news.advert.AdvertCallback;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertDisplayTracker;
import io.topstory.news.advert.AdvertListener;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobBannerView extends FrameLayout implements AdvertListener {
    /**
     * Shared between the load callback and the container's showContent call; it stays false until
     * the first stop call.
     */
    private AtomicBoolean canShow = new AtomicBoolean();

    private View linkedView;
    private AdvertCallback showListener;

    private AdView adView;
    private String adUnitId;
    /**
     * Set through setProgress and copied into every reported AdvertEvent.
     */
    int position;

    public AdMobBannerView(Context context) {
        super(context);
        initAdView(context);
    }

    public AdMobBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdView(context);
    }

    /**
     * The banner uses SMART_BANNER size and the container starts GONE, so nothing shows before
     * stop has run twice.
     */
    private void initAdView(Context context) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);

        addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
    }

    @Override
    public void start() {
        // The unit id is fetched and set only on the first start that finds a configured id; when
        // the config has none, start returns without loading.
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = AdvertConfig.getInstance().getPlacementValueByKey(AdType.BOTTOM_FLOATING, "admob");
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }

            adView.setAdUnitId(adUnitId);
        }

        // Every start replaces the previous listener with a new one.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Log.d("AdMobBannerView", "onAdClosed...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w("AdMobBannerView", "onAdFailedToLoad...", describeError(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("AdMobBannerView", "onAdLeftApplication...");
            }

            @Override
            public void onAdOpened() {
                Log.d("AdMobBannerView", "onAdOpened...");

                // A click-through blocks further bottom-floating ads before the click is tracked.
                // The AdvertEvent here passes 1 as its first argument where stop passes 0, and 1
                // as its third where the Facebook banner passes 0.
                AdvertManager.getInstance().setBottomFloatingBlocked(true);
                TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.BOTTOM_FLOATING), NewsUtil.getCurrentHour());

                AdvertEvent advertEvent = new AdvertEvent(1, AdvertDisplayTracker.placementCode(AdType.BOTTOM_FLOATING), 1, NewsUtil.getLanguageCode());
                advertEvent.setPosition(position);
                AdvertDisplayTracker.report(advertEvent);
            }

            @Override
            public void onAdLoaded() {
                Log.d("AdMobBannerView", "onAdLoaded...");
                stop();
            }
        });

        Log.d("AdMobBannerView", "loadAd...");
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Maps the four AdRequest error codes to text for the log; any other code yields an empty
     * string.
     */
    final String describeError(int errorCode) {
        String result = "";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                result = "Internal error";
                break;
            }
            case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                result = "Invalid request";
                break;
            }
            case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                result = "Network Error";
                break;
            }
            case AdRequest.ERROR_CODE_NO_FILL: {
                result = "No fill";
                break;
            }
        }

        return result;
    }

    @Override
    public void stop() {
        Log.d("AdMobBannerView", "showLoadedContent... mCanShow=%b", canShow.get());

        // The first call only sets the flag; later calls make the banner visible.
        if (canShow.compareAndSet(false, true)) {
            return;
        }

        setVisibility(VISIBLE);

        if (linkedView != null) {
            linkedView.setVisibility(VISIBLE);
        }

        AdvertManager.getInstance().recordImpression(AdType.BOTTOM_FLOATING);

        // setVisibility above must come first, because the container's onComplete shows its info
        // icon only when this view is VISIBLE.
        if (showListener != null) {
            showListener.onComplete();
        }

        String event = AdvertUtils.getShowEventName(AdType.BOTTOM_FLOATING);
        if (!TextUtils.isEmpty(event)) {
            TrackUtil.trackAds(event, NewsUtil.getCurrentHour());
        }

        AdvertEvent advertEvent = new AdvertEvent(0, AdvertDisplayTracker.placementCode(AdType.BOTTOM_FLOATING), 1, NewsUtil.getLanguageCode());
        advertEvent.setPosition(position);
        AdvertDisplayTracker.report(advertEvent);
    }

    @Override
    public void setProgress(int progress) {
        this.position = progress;
    }

    @Override
    public void setCallback(AdvertCallback callback) {
        showListener = callback;
    }
}
