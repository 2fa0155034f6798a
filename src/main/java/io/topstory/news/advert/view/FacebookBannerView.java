/*
 * Bottom floating Facebook banner that follows the same two-step show as the AdMob banner: it
 * stays GONE until stop has been called twice, once by onAdLoaded and once by the container. start
 * creates the SDK view on the first call that finds a configured placement id, then requests an
 * ad. A click blocks further bottom-floating ads and reports an event, and the second stop shows
 * the view and reports an impression. The SDK view is destroyed when this view leaves the window.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsania.util.Log;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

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

public class FacebookBannerView extends FrameLayout implements AdvertListener {
    /**
     * False until the first stop call; the second and every later call show the banner.
     */
    private AtomicBoolean canShow = new AtomicBoolean();

    private View linkedView;
    private AdvertCallback showListener;

    private AdView adView;
    private String adUnitId;
    int position;

    public FacebookBannerView(Context context) {
        super(context);
        hide();
    }

    public FacebookBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    private void hide() {
        setVisibility(GONE);
    }

    @Override
    public void start() {
        // The SDK view is built only once, with BANNER_HEIGHT_50 size, when the first configured
        // id is found. With no id, start returns and adView stays null.
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = AdvertConfig.getInstance().getPlacementValueByKey(AdType.BOTTOM_FLOATING, "facebook");
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }

            adView = new AdView(getContext(), adUnitId, AdSize.BANNER_HEIGHT_50);
            addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        // Each start installs a fresh listener and loads again into the same view.
        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("FacebookBannerView", "onError. %s", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FacebookBannerView", "onAdLoaded.");
                stop();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FacebookBannerView", "onAdClicked.");

                // The click blocks further bottom-floating ads; its AdvertEvent passes 0 as the
                // third argument where the AdMob banner passes 1.
                AdvertManager.getInstance().setBottomFloatingBlocked(true);
                TrackUtil.trackAds(AdvertUtils.getClickEventName(AdType.BOTTOM_FLOATING), NewsUtil.getCurrentHour());

                AdvertEvent advertEvent = new AdvertEvent(1, AdvertDisplayTracker.placementCode(AdType.BOTTOM_FLOATING), 0, NewsUtil.getLanguageCode());
                advertEvent.setPosition(position);
                AdvertDisplayTracker.report(advertEvent);
            }
        });

        Log.d("FacebookBannerView", "loadAd.");
        adView.loadAd();
    }

    @Override
    public void stop() {
        Log.d("FacebookBannerView", "showLoadedContent. mCanShow=%b", canShow.get());

        // The first call only sets the flag; later calls make the banner visible.
        if (canShow.compareAndSet(false, true)) {
            return;
        }

        setVisibility(VISIBLE);

        if (linkedView != null) {
            linkedView.setVisibility(VISIBLE);
        }

        AdvertManager.getInstance().recordImpression(AdType.BOTTOM_FLOATING);

        // Visibility is set before onComplete, which the container relies on to show its info
        // icon.
        if (showListener != null) {
            showListener.onComplete();
        }

        String event = AdvertUtils.getShowEventName(AdType.BOTTOM_FLOATING);
        if (!TextUtils.isEmpty(event)) {
            TrackUtil.trackAds(event, NewsUtil.getCurrentHour());
        }

        AdvertEvent advertEvent = new AdvertEvent(0, AdvertDisplayTracker.placementCode(AdType.BOTTOM_FLOATING), 0, NewsUtil.getLanguageCode());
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

    @Override
    protected void onDetachedFromWindow() {
        // adView is null when start never found an id, hence the check.
        if (adView != null) {
            adView.destroy();
        }

        super.onDetachedFromWindow();
    }
}
