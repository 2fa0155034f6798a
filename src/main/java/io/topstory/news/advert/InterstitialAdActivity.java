/*
 * Full-screen page that shows one interstitial native ad from AdvertManager. launch starts it only
 * when an interstitial is available. onCreate takes the ad, picks a Facebook, AdMob app-install or
 * AdMob content layout and binds it, reports an impression and schedules closeTask to run after 4
 * seconds. closeTask finishes the page, first passing a START_WITH_EXTRA intent on to
 * MainActivity. Pausing cancels the timer and resuming closes at once; the close button cancels
 * the timer and closes. onDestroy releases the ad views.
 */
package io.topstory.news.advert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.NewsImageListener;
import io.topstory.news.ads.AdvertEvent;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.model.AdMobAdvertNews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.model.FacebookAdvertNews;
import io.topstory.news.advert.view.AdvertImageView;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

public class InterstitialAdActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Ad taken in onCreate; null means loadAdvert already finished the page, and destroyAdView
     * checks for that.
     */
    private BaseAdvertNews advert;

    /**
     * Pixel size for the rounded icon, read from advert_icon_width in setupViews.
     */
    private int imageWidth;

    /**
     * Set in onPause; onResume uses it to close the page instead of showing the ad again, and
     * onClick skips closeTask while it is set.
     */
    private boolean paused;
    /**
     * Shared by the timer, onResume and the close button; removed from TaskRunner's handler in
     * onPause and onClick so the timer does not fire after those.
     */
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            Intent incoming = getIntent();
            if (incoming == null) {
                finish();
            } else {
                // 以带参数的方式启动时，把原Intent交给MainActivity继续处理
                if (TextUtils.equals(incoming.getAction(), "android.intent.action.START_WITH_EXTRA")) {
                    // The copy keeps the incoming action and extras; CLEAR_TOP makes an existing
                    // MainActivity in the task come forward with the activities above it closed.
                    Intent mainIntent = new Intent(incoming);
                    mainIntent.setClass(InterstitialAdActivity.this, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
                finish();
            }
        }
    };

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views, the impression report and the timer are set up only when an ad was obtained;
        // otherwise finish has already been called.
        if (loadAdvert()) {
            setupViews();
            reportImpression();
            scheduleAutoClose();
        }
    }

    private boolean loadAdvert() {
        // The null check below covers the case where getAd returns no ad even after launch's count
        // check.
        this.advert = AdvertManager.getInstance().getAd(this, AdType.INTERSTITIAL);

        if (this.advert == null) {
            finish();
            return false;
        }

        return true;
    }

    private void setupViews() {
        imageWidth = getResources().getDimensionPixelSize(AppResources.dimen.advert_icon_width);

        // Each binder calls setContentView with its own layout, so the close button lookup below
        // must come after binding.
        if (this.advert.isFacebook()) {
            bindFacebookAd((FacebookAdvertNews) this.advert);
        } else if (this.advert.isAdMob()) {
            AdMobAdvertNews advert = (AdMobAdvertNews) this.advert;
            if (advert.isAppInstall()) {
                bindAdMobInstallAd(advert);
            } else {
                bindAdMobContentAd(advert);
            }
        }

        View closeView = findViewById(AppResources.id.close_btn);
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.VISIBLE);
    }

    private void bindFacebookAd(FacebookAdvertNews advert) {
        setContentView(AppResources.layout.activity_interstitial_ad_facebook);

        ((TextView) findViewById(AppResources.id.title)).setText(advert.getTitle());
        ((TextView) findViewById(AppResources.id.call_to_action_btn)).setText(advert.getCallToAction());
        ((TextView) findViewById(AppResources.id.promotion)).setText(advert.getSocialContext());
        ((TextView) findViewById(AppResources.id.body)).setText(advert.getBody());

        ImageView cover = (ImageView) findViewById(AppResources.id.cover);
        sizeImageView(cover);
        if (advert.getCoverImage() != null) {
            ImageLoaderHelper.displayImage(cover, advert.getCoverImage().getUrl(), new NewsImageListener());
        }

        // The icon falls back to the cover image URL when the ad has no icon; with neither, no
        // icon is loaded.
        String iconUrl = null;
        if (advert.getIcon() != null ) {
            iconUrl = advert.getIcon().getUrl();
        } else if (advert.getCoverImage() != null) {
            iconUrl = advert.getCoverImage().getUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoaderHelper.displayImageWithOptions(
                    (ImageView) findViewById(AppResources.id.icon), iconUrl,
                    ImageLoaderHelper.createRoundedDisplayOptions(imageWidth),
                    new NewsImageListener());
        }

        NativeAd fbAd = advert.getNativeAd();
        // Registers the call-to-action container for the Facebook ad's clicks; destroyAdView
        // undoes this with unregisterView.
        fbAd.registerViewForInteraction(findViewById(AppResources.id.cb_cta));

    }

    private void sizeImageView(ImageView imageView) {
        int screenWidth = DisplayManager.screenWidthPixel(this);
        // Cover height is 56% of screen width; a 1080 px wide screen gives (int)(1080 × 0.56) =
        // 604 px.
        int coverWidth = (int) (screenWidth * 0.56f);
        imageView.getLayoutParams().height = coverWidth;
    }

    private void bindAdMobInstallAd(AdMobAdvertNews advert) {
        setContentView(AppResources.layout.activity_interstitial_ad_admob_install);

        // Each child is registered with the AdMob container so the SDK knows which view shows
        // which asset.
        NativeAppInstallAdView adView =
                (NativeAppInstallAdView) findViewById(AppResources.id.native_appinstall_ad_view);
        adView.setHeadlineView(findViewById(AppResources.id.title));
        adView.setImageView(findViewById(AppResources.id.cover));
        adView.setBodyView(findViewById(AppResources.id.body));
        adView.setCallToActionView(findViewById(AppResources.id.call_to_action_btn));
        adView.setIconView(findViewById(AppResources.id.icon));
        adView.setPriceView(adView.findViewById(AppResources.id.price));
        adView.setStarRatingView(findViewById(AppResources.id.rating_bar));
        adView.setStoreView(findViewById(AppResources.id.store));

        // Texts and images are filled before setNativeAd attaches the ad to the container.
        bindCommonViews(advert);
        adView.setNativeAd(advert.getNativeAd());
    }

    private void bindAdMobContentAd(AdMobAdvertNews advert) {
        setContentView(AppResources.layout.activity_interstitial_ad_admob_content);

        NativeContentAdView adView =
                (NativeContentAdView) findViewById(AppResources.id.native_content_ad_view);
        adView.setHeadlineView(findViewById(AppResources.id.title));
        adView.setImageView(findViewById(AppResources.id.cover));
        adView.setBodyView(findViewById(AppResources.id.body));
        adView.setCallToActionView(findViewById(AppResources.id.call_to_action_btn));
        // For content ads the icon view serves as the logo view.
        adView.setLogoView(findViewById(AppResources.id.icon));
        adView.setAdvertiserView(findViewById(AppResources.id.advertiser));

        bindCommonViews(advert);
        adView.setNativeAd(advert.getNativeAd());
    }

    /**
     * Fills the views both AdMob layouts share, so each must provide cover, icon, title,
     * call_to_action_btn, promotion and body; rating_bar and store are only looked up for
     * app-install ads.
     */
    private void bindCommonViews(AdMobAdvertNews advert) {
        // 公共部分的View
        AdvertImageView cover = (AdvertImageView) findViewById(AppResources.id.cover);
        sizeImageView(cover);
        AdvertImageView icon = (AdvertImageView) findViewById(AppResources.id.icon);
        TextView title = (TextView) findViewById(AppResources.id.title);
        TextView cta = (TextView) findViewById(AppResources.id.call_to_action_btn);
        TextView promotion = (TextView) findViewById(AppResources.id.promotion);
        TextView body = (TextView) findViewById(AppResources.id.body);

        title.setText(advert.getTitle());
        // The promotion line shows the advertiser name here, where the Facebook layout shows the
        // social context.
        promotion.setText(advert.getAdvertiser());
        cta.setText(advert.getCallToAction());
        body.setText(advert.getBody());

        // cover image
        Image coverImage = advert.getCoverImage();
        if (coverImage != null) {
            if (coverImage.getUri() != null) {
                ImageLoaderHelper.displayImage(cover, coverImage.getUri().toString(), new NewsImageListener());
            }
        }

        // icon image
        String iconUrl = null;
        Image iconImage = advert.getIcon();
        // Same fallback as for Facebook: the icon URI, else the cover URI, else no icon.
        if (iconImage != null && iconImage.getUri() != null) {
            iconUrl = iconImage.getUri().toString();
        } else if (coverImage != null && coverImage.getUri() != null) {
            iconUrl = coverImage.getUri().toString();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoaderHelper.displayImageWithOptions(icon, iconUrl,
                    ImageLoaderHelper.createRoundedDisplayOptions(imageWidth), new NewsImageListener());
        }

        // app install ad
        if (advert.isAppInstall()) {
            RatingBar ratingBar = (RatingBar) findViewById(AppResources.id.rating_bar);
            TextView store = (TextView) findViewById(AppResources.id.store);

            ratingBar.setRating(5); // 硬编码5颗星

            store.setText(advert.getStore());
        }
    }

    /**
     * Builds the event with placementCode(INTERSTITIAL), which is 2, a network value of 0 for
     * Facebook and 1 otherwise, and the current language code.
     */
    private void reportImpression() {
        // 上报展示量统计
        AdvertEvent responseWrapper = new AdvertEvent(0,
                AdvertDisplayTracker.placementCode(AdType.INTERSTITIAL),
                advert.isFacebook() ? 0 : 1, NewsUtil.getLanguageCode());
        AdvertDisplayTracker.report(responseWrapper);
    }

    private void scheduleAutoClose() {
        // 4000 ms after creation the page closes itself unless it was paused or closed earlier.
        TaskRunner.getHandler().postDelayed(closeTask, 4000);
    }

    /**
     * Back does nothing; the page leaves only through closeTask, by timer, by resuming after a
     * pause or by the close button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The timer is removed so the page does not finish in the background; onResume then closes
        // it.
        TaskRunner.getHandler().removeCallbacks(closeTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) { // 暂停后恢复时直接关闭广告页
            paused = false;
            // Runs synchronously, so returning to the app goes straight past the ad, on to
            // MainActivity for START_WITH_EXTRA launches.
            closeTask.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Ad views are released before super.onDestroy.
        destroyAdView();

        super.onDestroy();
    }

    private void destroyAdView() {
        if (advert != null) {
            if (advert.isFacebook()) {
                ((FacebookAdvertNews) advert).getNativeAd().unregisterView();
            } else if (advert.isAdMob()) {
                // The container id must match the layout chosen in setupViews, so it is picked by
                // the same isAppInstall test.
                int containerId = ((AdMobAdvertNews) advert).isAppInstall() ?
                        AppResources.id.native_appinstall_ad_view : AppResources.id.native_content_ad_view;
                ((NativeAdView) findViewById(containerId)).destroy();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // isFinishing stops a second click from closing again after closeTask has already
            // finished the page.
            if (id == AppResources.id.close_btn && !isFinishing()) {
                TaskRunner.getHandler().removeCallbacks(closeTask);
                // While paused, closeTask is left for onResume to run.
                if (!paused) {
                    closeTask.run();
                }
                // The tip and the close tracking event follow every button close, but not a close
                // by timer or resume.
                AdvertUtils.showTip(this);
                TrackUtil.trackNoAdsClose("launch");
            }
        }
    }

    public static void launch(Activity activity) {
        if (activity != null) {
            // Started only when AdvertManager counts at least one interstitial, so with none
            // nothing is shown.
            if (AdvertManager.getInstance().getAdCount(AdType.INTERSTITIAL) > 0) {
                activity.startActivity(new Intent(activity, InterstitialAdActivity.class));
                // The ad fades in while the calling activity uses zero_anim as its exit animation.
                activity.overridePendingTransition(AppResources.anim.fade_in_interstitial_ad,
                        AppResources.anim.zero_anim);
            }
        }
    }
}
