/*
 * Container for the bottom floating banner. At construction it picks the AdMob or the Facebook
 * banner view, adds an optional ad-info icon over it and then drives it through the AdvertListener
 * calls. loadAd passes the position and starts the child, and showContent sends the container's
 * stop. Once the child is visible it calls back onComplete, which reveals the icon. Users with an
 * ad membership get no load.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.PackageUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.advert.AdvertCallback;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertListener;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;

public class BannerView extends FrameLayout implements View.OnClickListener, AdvertCallback {
    private AdvertListener adView;

    private ImageView infoIcon;

    private int position = -1;

    /**
     * Checked once when the class loads; without the Facebook app installed, the AdMob banner is
     * always used.
     */
    private static boolean hasFacebookApp = PackageUtils.isPackageInstalled(AppContext.getInstance(), "com.facebook.katana");

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The banner is added before the info icon, so the icon is drawn above it in the FrameLayout.
     */
    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupAdView(context);
        setupInfoIcon();
        bindAdView();
    }

    private void setupAdView(Context context) {
        if (!hasFacebookApp) {
            createAdView(context, false);
        } else {
            // The first placement value names the preferred network. If that network's unit id is
            // empty, the other network is used only when it has an id; otherwise no banner is
            // created. For example, a preferred admob with no admob id but a facebook id gives a
            // FacebookBannerView.
            boolean first = "facebook".equalsIgnoreCase(AdvertConfig.getInstance().getPlacementValue(AdType.BOTTOM_FLOATING, 0));
            // 首选广告的Id如果没有，去判断第二广告
            if (TextUtils.isEmpty(AdvertConfig.getInstance().getPlacementValueByKey(AdType.BOTTOM_FLOATING, first ? "facebook" : "admob"))) {
                boolean second = first ? false : true;
                if (!TextUtils.isEmpty(AdvertConfig.getInstance().getPlacementValueByKey(AdType.BOTTOM_FLOATING, second ? "facebook" : "admob"))) {
                    createAdView(context, second);
                }
            } else {
                createAdView(context, first);
            }
        }
    }

    private void createAdView(Context context, boolean isFacebook) {
        if (isFacebook) {
            FacebookBannerView view = new FacebookBannerView(context);
            addView(view);
            adView = view;
        } else {
            AdMobBannerView view = new AdMobBannerView(context);
            addView(view);
            adView = view;
        }
    }

    private void bindAdView() {
        if (adView != null) {
            adView.setCallback(this);
        }
    }

    private void setupInfoIcon() {
        // The icon exists only when the resource flag is on; otherwise infoIcon stays null and
        // onComplete skips it.
        if (!AdvertUtils.isResourceFlagEnabled()) {
            return;
        }

        infoIcon = new ImageView(getContext());
        infoIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        if (DeviceUtils.isTablet(getContext())) {
            TaskRunner.setImageDrawable(infoIcon, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.banner_adinfo_icon_tablet));
        } else {
            TaskRunner.setImageDrawable(infoIcon, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.banner_adinfo_icon));
        }

        // The icon stays hidden until onComplete sees the banner visible.
        infoIcon.setVisibility(View.GONE);
        addView(infoIcon);

        infoIcon.setOnClickListener(this);
    }

    public void loadAd() {
        if (!AdMemberDataHelper.hasMembership()) {
            if (adView != null && !AdvertManager.getInstance().canShowAd(AdType.BOTTOM_FLOATING)) {
                // The position is handed over before start, so the events the child reports carry
                // it.
                adView.setProgress(position);
                adView.start();
            }
        }
    }

    public void showContent() {
        if (adView != null) {
            // This is the container's stop call; together with the one from the ad's load callback
            // it makes the child visible.
            adView.stop();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (view == infoIcon) {
            AdvertUtils.showTip(getContext());
            TrackUtil.trackNoAdsClose("banner");
        }
    }

    @Override
    public void onComplete() {
        View view = null;

        if (adView != null) {
            view = (View) adView;

            // The icon is shown only once the child banner itself is VISIBLE.
            if (infoIcon != null && view.getVisibility() == View.VISIBLE) {
                infoIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
