/*
 * Drives the start page: it shows a downloaded splash ad or a default image, or defers to an
 * interstitial through the StartPageAdController, then forwards the user on once. start begins
 * with a cached or queued splash item, downloading its image if absent, while a server request
 * merges fresh items for later use. Two 3-second timers shape timing: requestTimeout, armed only
 * on first launch, shows the default image if nothing is ready, and showTimeout dismisses once an
 * image is up. Shared state is splashShown, the finished flag and the controller's isAdReady.
 */
package io.topstory.news.advert.manager;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.NewsApplication;
import io.topstory.news.StartPageAdController;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertDownloader;
import io.topstory.news.advert.AdvertItem;
import io.topstory.news.advert.DownloadCallback;
import io.topstory.news.advert.SplashAdvertManager;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import org.json.JSONArray;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashManager {

    private ImageView splashImage;
    ImageView skipView;
    private ViewGroup adContainer;

    /**
     * Set by dismiss; compareAndSet makes forwarding happen at most once across clicks and
     * timeouts.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);

    private StartPageAdController splashCallback;
    /**
     * True once any image, splash ad or default, has been put on screen.
     */
    private boolean splashShown;

    SplashAdvertManager splashRequester;

    public SplashManager(View rootView) {
        if (rootView == null) {
            // All three views are looked up under rootView, so a null root is rejected up front.
            throw new IllegalArgumentException("parameter rootView is null.");
        }
        splashImage = (ImageView) rootView.findViewById(R.id.img_start_page);
        skipView = (ImageView) rootView.findViewById(R.id.btn_close);
        adContainer = (ViewGroup) rootView.findViewById(R.id.layout_ad);
        // The skip button starts with a null intent, so it dismisses without a target. Its tag is
        // set only when a skippable splash shows.
        setClickIntent(skipView, null);
    }

    public void setSplashCallback(StartPageAdController splashCallback) {
        this.splashCallback = splashCallback;
    }

    public void start(Context context, boolean isFirstLaunch) {
        if (null != context) {
            // A new requester is made per start. Without setSplashCallback beforehand,
            // isSplashReady is always false and dismiss forwards nothing.
            splashRequester = new SplashAdvertManager();

            if (isFirstLaunch) {
                // Removing before posting keeps a single pending timeout if start runs again.
                TaskRunner.getHandler().removeCallbacks(requestTimeout);
                TaskRunner.getHandler().postDelayed(requestTimeout, 3000L);
            }

            // loadSplash runs before the request, so the splash shown now comes from stored items;
            // the response only merges new ones.
            loadSplash();
            splashRequester.requestAds(context, responseHandler);
        }
    }

    Runnable requestTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d("SplashManager", "request splash time out.");
            // Fires 3 s after a first-launch start unless a splash load cancelled it. If the
            // interstitial is not ready, it shows the default image and arms the 3 s show timeout.
            if (!isSplashReady()) {
                showFallback();
                TaskRunner.getHandler().removeCallbacks(showTimeout);
                TaskRunner.getHandler().postDelayed(showTimeout, 3000L);
            }
        }
    };

    JsonArrayCallback responseHandler = new JsonArrayCallback() {

        @Override
        public void onRequestError(int statusCode, String failureMessage) {
            // A failure is only logged; the current launch already works from stored items.
            Log.w("SplashManager", "request splash  onFailure, statusCode = %d, failureMessage = %s", statusCode, failureMessage);
        }

        @Override
        public void onJsonArraySuccess(int statusCode, JSONArray array) {
            Log.d("SplashManager", "request splash onSuccess.");
            List<AdvertItem> splashScreens = AdvertItem.parseList(array);
            splashRequester.mergeAds(AppContext.getInstance(), splashScreens);
        }
    };

    private void loadSplash() {
        // Prefers the current ad, else polls the next one; with neither, control goes to the
        // interstitial-or-fallback path.
        AdvertItem splashItem = splashRequester.getCurrentAd();
        if (splashItem == null) {
            splashItem = splashRequester.pollAd(AppContext.getInstance());
            if (splashItem == null) {
                Log.w("SplashManager", "curSplashScreen is null.");
                showInterstitialOrFallback();
                return;
            }
        }

        final AdvertItem splashItem1 = splashItem;
        final File file = AppEnvironment.getInstance().getSplashScreenFile(splashItem.getId());
        // When the image is already on disk, it is shown right away and startDownload runs
        // afterwards. Otherwise a max-priority thread downloads it and shows it only when
        // totalCount is nonzero; zero goes to the interstitial-or-fallback path.
        if (file.exists()) {
            postSplashLoaded(file.getAbsolutePath(), splashItem1);
            splashRequester.startDownload();
        } else {
            Thread fileDownload = new AdvertDownloader(splashItem).setListener(new DownloadCallback() {

                @Override
                public void onFinished(int totalCount) {
                    if (totalCount != 0) {
                        postSplashLoaded(file.getAbsolutePath(), splashItem1);
                    } else {
                        showInterstitialOrFallback();
                    }
                }
            });
            fileDownload.setPriority(Thread.MAX_PRIORITY);
            fileDownload.start();
        }
        // Runs on both paths without waiting for the download thread.
        splashRequester.saveAds();
    }

    private void postSplashLoaded(final String path, final AdvertItem item) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Any splash load cancels the request timeout. The image is shown only when the
                // interstitial is not ready, and then the show timeout is armed. For example, a
                // splash loaded 1 s after start dismisses at about 4 s unless clicked.
                TaskRunner.getHandler().removeCallbacks(requestTimeout);
                if (!isSplashReady()) {
                    onSplashLoaded(path, item);
                    splashRequester.onAdShown(item);
                    TaskRunner.getHandler().removeCallbacks(showTimeout);
                    TaskRunner.getHandler().postDelayed(showTimeout, 3000L);
                }
            }
        });
    }

    final void onSplashLoaded(String localPath, AdvertItem splashScreen) {
        Log.d("SplashManager", "onLoadSplashSuccess, img = " + localPath);
        if (TextUtils.isEmpty(localPath) || splashScreen == null) {
            showDefaultImage();
        } else {
            showSplash(localPath, splashScreen);
        }
    }

    /**
     * show the splash image and set its click intent
     */
    private void showSplash(String localPath, AdvertItem splashScreen) {
        splashShown = true;
        // As in showDefaultImage, putting an image up sets splashShown and clears the interstitial
        // callback on AdvertManager.
        AdvertManager.getInstance().setInterstitialCallback(null);
        Drawable bitmapDrawable = new BitmapDrawable(localPath);
        splashImage.setImageDrawable(bitmapDrawable);

        final String id = splashScreen.getId();
        // The skip button and its id tag appear only for skippable items; the tag drives skip
        // tracking on click.
        if (splashScreen.isSkippable()) {
            skipView.setVisibility(View.VISIBLE);
            skipView.setTag(id);
        }
        if (splashScreen.isLogoMasked()) {
            adContainer.setVisibility(View.GONE);
        }
        // Splash ads only fade in, over a third of their show duration, with no scale step.
        animateSplashIn(splashImage, splashScreen.getShowDurationMillis(), false);
        TrackUtil.trackSplash("load", id);
        String url = splashScreen.getActionUrl();
        // The image becomes clickable only with an action url, which the forwarded intent carries
        // under "splash_url".
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("splash_url", url);
            splashImage.setTag(id);
            setClickIntent(splashImage, intent);
        }
    }

    private void setClickIntent(final View view, final Intent intent) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss happens first, so forwarding does not depend on the tag. Tracking needs
                // a String tag and is split by whether the clicked view is the skip button.
                dismiss(intent);
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String name = (String) tag;
                    if (view == skipView) {
                        TrackHelper.trackSplashSkip(name);
                        TrackUtil.trackSplash("skip", name);
                    } else {
                        TrackHelper.trackSplashClick(name);
                        TrackUtil.trackSplash("click", name);
                    }
                }
            }
        });
    }

    final void showInterstitialOrFallback() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // When the interstitial is ready, only the request timeout is cancelled. If the
                // interstitial placement is "local" or the interstitial is disabled, the default
                // image is shown and the show timeout armed. Otherwise onSplashFailed(true) lets
                // the controller dismiss.
                if (isSplashReady()) {
                    TaskRunner.getHandler().removeCallbacks(requestTimeout);
                } else if ("local".equals(AdvertConfig.getInstance().getPlacementValue(AdType.INTERSTITIAL, 1))
                        || !AdvertManager.getInstance().isAdEnabled(AdType.INTERSTITIAL)) {
                    TaskRunner.getHandler().removeCallbacks(requestTimeout);
                    onSplashFailed(false);
                    TaskRunner.getHandler().removeCallbacks(showTimeout);
                    TaskRunner.getHandler().postDelayed(showTimeout, 3000L);
                } else {
                    onSplashFailed(true);
                }
            }
        });
    }

    final void showFallback() {
        showDefaultImage();
    }

    private void onSplashFailed(boolean showInterstitial) {
        Log.w("SplashManager", "onLoadSplashFailed");
        // Asked to show the interstitial with no controller set, it falls back to the default
        // image.
        if (showInterstitial && splashCallback != null) {
            splashCallback.dismissAd();
        } else {
            // show default splash image
            showDefaultImage();
        }
    }

    private void showDefaultImage() {
        // Skipped while the interstitial is ready, so the default image never covers it. The
        // default image gets 3000 ms with the scale step.
        if (!isSplashReady()) {
            splashShown = true;
            AdvertManager.getInstance().setInterstitialCallback(null);
            splashImage.setImageResource(R.drawable.bg_splash_default);
            animateSplashIn(splashImage, 3000L, true);
        }
    }

    final boolean isSplashReady() {
        return splashCallback != null && splashCallback.isAdReady();
    }

    Runnable showTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d("SplashManager", "show splash time out.");
            onShowTimeout();
        }
    };

    final void onShowTimeout() {
        // Dismisses only while the app is in the foreground; otherwise finished stays unset, so a
        // later click can still forward.
        if (NewsApplication.isInForeground()) {
            dismiss(null);
        }
    }

    public void scheduleFallback() {
        // Shows the default image unless the interstitial is ready, but always re-arms the show
        // timeout.
        showDefaultImage();
        TaskRunner.getHandler().removeCallbacks(showTimeout);
        TaskRunner.getHandler().postDelayed(showTimeout, 3000L);
    }

    public boolean isDisplayed() {
        // True once any image has been shown or after a dismissal.
        return splashShown || finished.get();
    }

    private void dismiss(Intent intent) {
        // The flag is set before the null check, so even without a controller every later call
        // forwards nothing.
        if (finished.compareAndSet(false, true) && splashCallback != null) {
            splashCallback.forwardIntent(intent);
        }
    }

    public static void animateSplashIn(final View view, final long durationMillis, boolean needScaleAnim) {
        // Example: 3000 ms fades alpha 0 to 1 over 1000 ms, then with needScaleAnim scales to 1.05
        // over the remaining 2000 ms.
        final long fadeDuration = durationMillis / 3;
        final float scaleValue = 1.05f;
        NewsUtil.animateAlpha(view, 0, 1, fadeDuration,
                needScaleAnim ? new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        NewsUtil.animateScale(view, 1f, 1f, scaleValue, scaleValue, durationMillis - fadeDuration, null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                } : null);
    }
}
