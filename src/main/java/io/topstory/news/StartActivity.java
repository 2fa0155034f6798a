/*
 * Acts as the launch screen: on creation it starts side work (config fetches, cache clearing, a
 * deferred app-link lookup) and then decides where the launch intent goes. When NewsApplication
 * reports other live activities, dispatchIntent forwards widget, push, home-screen, shortcut or
 * view-link launches straight to their targets and the screen closes. Otherwise routeIntent either
 * hands off at once through handleIntent or leaves the screen up so initAdvert can run a
 * start-page ad. The ad controller's onAdFinished callback then reaches handleIntent, which picks
 * the next activity (guide, preference picker, interstitial or main) and finishes this one.
 */
package io.topstory.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.facebook.applinks.AppLinkData;

import io.topstory.news.advert.InterstitialAdActivity;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.manager.SplashManager;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.advertmember.AdMemberFeature;
import io.topstory.news.advertmember.PurchaseManager;
import io.topstory.news.config.OperationConfigHelper;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.settings.EditionDialog;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.BadgeHelper;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.ConfigurationHelper;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.LocalizationConfig;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserNoticeHelper;
import io.topstory.news.util.WeatherHelper;
import io.topstory.news.widget.WidgetPreferences;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActionBarActivity implements StartPageAdListener {


    private TextView titleView;

    private StartPageAdController adPresenter; //广告处理类
    private PurchaseManager memberAdManager;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        AppsFlyerLib.a(getApplicationContext());
        //启动的时候验证一下
        if (BooleanResources.isGfwIpVerifyEnabled()) {
            GfwIpCrawler.getInstance().verifyCrossGfwIp();
        }
        handleLaunchIntent();
    }

    private void initViews() {
        setContentView(AppResources.layout.activity_start);
        titleView = (TextView) findViewById(AppResources.id.title_view);

        FontHelper.applyFontStyle(this, titleView, FontStyle.ROBOTO_REGULAR_BOLD);
    }


    /**
     * The side work runs first, then the four launch-source flags are read; each defaults to false
     * when its extra is absent, so a plain launcher start falls through to the view-link check or
     * the ad path.
     */
    private void handleLaunchIntent() {
        OperationConfigHelper.fetch();
        UserNoticeHelper.showNoticeHelper();
        //请求一下配置
        ConfigurationHelper.requestConfigurationIfDue(this);
        //天气缓存清除
        WeatherHelper.clearWeatherCache();
        // fetch deferred app link
        fetchDeferredAppLink();
        BadgeHelper.clearBadge(this);


        Intent intent = getIntent();
        boolean fromWidget = intent.getBooleanExtra("click_widget_item", false);
        boolean fromPush = intent.getBooleanExtra("from_push_service", false);
        boolean fromHomescreen = intent.getBooleanExtra("io.topstory.news.extra.from.HOMESCREEN", false);
        boolean fromSubscribeShortcut = intent.getBooleanExtra("io.topstory.news.extra.from.SUBSCRIBESHORTCUT", false);

        //拉起只能启动一个，启动完之后就直接退出
        if (NewsApplication.getActivityCount() > 1) {
            // With more than one activity counted, the intent is forwarded directly and the screen
            // closes without any edition check or ad.
            dispatchIntent(intent, fromWidget, fromPush, fromHomescreen, fromSubscribeShortcut);
            finish();
        } else {
            // Order matters: routeIntent may call handleIntent, which finishes this activity, and
            // initAdvert then returns early on isFinishing(), so no ad is prepared for a launch
            // that was routed at once.
            routeIntent(intent, fromWidget, fromPush, fromHomescreen, fromSubscribeShortcut);
            initAdvert();
        }
    }

    //处理拉起的事件
    private void dispatchIntent(Intent intent, boolean fromWidget, boolean fromPush,
                                boolean fromHomescreen, boolean fromSubscribeShortcut) {
        // Flags are checked in a fixed priority (widget, push, home-screen, subscribe shortcut,
        // then view links), and only the first true one is acted on.
        if (fromWidget) {
            NewsUtil.startNewsDetail(this, (News) intent.getParcelableExtra("item_data"),
                    NewsOrigin.WIDGET.getValue());
        } else if (fromPush) {
            NewsUtil.handlePushIntent(this, intent);
        } else if (fromHomescreen) {
            try {
                String sourceData = intent.getStringExtra("io.topstory.news.extra.SOURCEDATA");
                // 进入订阅页面
                NewsUtil.startSubscribedListWithFeature(this, BaseSource.fromJson(new JSONObject(sourceData)),
                        2);
                TrackHelper.trackSubscriptionLoadApp();
                TrackUtil.trackSubscription("enter", "in_desktop");
            } catch (JSONException e) {
                // A malformed source JSON lands here: only a log entry is written, and finish() in
                // handleLaunchIntent still closes the screen, so no page is opened.
                Log.e("StartActivity", "start subscription news list activity failed");
            }
        } else if (fromSubscribeShortcut) {
            NewsUtil.relaunchWithIntent(this, intent);
        } else {
            String scheme = intent.getScheme();
            Log.d("StartActivity", "get intent action view , scheme is : %s", scheme);
            // Only ACTION_VIEW intents with a non-null data string are handled: the topstory
            // scheme is tagged as a Facebook promotion origin, the configured http or https scheme
            // as a Google app-index origin, and any other scheme is dropped.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {

                if ("topstory".equals(intent.getScheme())
                        && intent.getDataString() != null) { // facebook promotion url
                    //topstroy uri scheme
                    UrlCommand.create(this, intent.getDataString(),
                            NewsOrigin.FACEBOOK_PROMOTION.getValue()).execute();
                } else if ((getString(AppResources.string.app_index_scheme_http).equals(scheme)
                        || getString(AppResources.string.app_index_scheme_https).equals(scheme))
                        && intent.getDataString() != null) {
                    //谷歌app索引
                    Log.d("StartActivity", "get google app index scheme http or https , date : %s",
                            intent.getDataString());
                    UrlCommand.create(this, intent.getDataString(),
                            NewsOrigin.GOOGLE_APP_INDEX.getValue()).execute();
                }
            }
        }
    }

    /**
     * The stored edition decides the outcome: with one, host services start in the background and
     * a launch carrying a source flag or data goes straight to handleIntent, while any other
     * launch stays for the ad; with none and selection disabled, a default edition is applied;
     * otherwise, if the locale cannot be mapped, the edition dialog appears after 3000 ms.
     */
    private void routeIntent(Intent intent, boolean fromWidget, boolean fromPush,
                             boolean fromHomescreen, boolean fromSubscribeShortcut) {
        if (AppSettings.getInstance().getEdition() != null) {
            startPreloadThread(); //启动预加载线程
            //如果是从widget或者push的拉起，要进行特殊处理
            if (fromWidget || fromPush || fromHomescreen || fromSubscribeShortcut || intent.getData() != null) {
                handleIntent(intent);
            }
            //否则就让广告启动
        } else if (!LocalizationConfig.getInstance().isEditionSelectionEnabled()) {
            // initialize with whatever the default is
            NewsUtil.initDefaultEdition();
        } else if (!NewsUtil.updateLocaleIfSupported(this)) {
            // if the current locale is not supported, pop up the selection dialog after 3 seconds
            // 如果当前地域不支持，则三秒后显示一个地域选择dialog
            startDelayed(3000L);
        }
    }

    /**
     * Starts the host services on a background thread.
     */
    private void startPreloadThread() {
        // A new plain thread is started on each call and no handle is kept, so it is neither
        // joined nor stopped when the activity closes.
        Thread preloadThread = new Thread() {
            @Override
            public void run() {
                HostConfig.getInstance().startServices(StartActivity.this);
            }
        };
        preloadThread.start();
    }

    /**
     * Posts the edition dialog through TaskRunner after delay milliseconds; routeIntent passes
     * 3000.
     */
    private void startDelayed(long delay) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                new EditionDialog().show(StartActivity.this);
            }
        }, delay);
    }

    /**
     * The Facebook SDK answers through a callback; when it carries a link, the target URI is
     * written into this activity's own launch intent, where handleIntent later copies it via
     * getIntent().getData(). A result arriving after routeIntent has already checked
     * intent.getData() therefore still reaches the next activity on the ad path.
     */
    private void fetchDeferredAppLink() {
        try {
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        getIntent().setData(targetUri);
                        Log.d("StartActivity", "deferred app link data is %s", targetUri);
                    }
                }
            });
        } catch (RejectedExecutionException rejectedException) {
            // A RejectedExecutionException from the SDK is only logged; start-up continues without
            // a deferred link.
            Log.w("StartActivity", "fetch deferred app link data fail", rejectedException);
        }
    }

    /**
     * 初始化启动广告
     */
    private void initAdvert() {
        // Returns early when the activity is already closing because handleIntent has run, or when
        // the edition is null or empty; the edition is read again here, so one set during
        // routeIntent counts.
        if (isFinishing() || TextUtils.isEmpty(AppSettings.getInstance().getEdition())) {
            return;
        }

        // Member-ad setup needs both the show_member_ads resource and the enabled feature;
        // otherwise memberAdManager stays null, which onDestroy checks.
        if (getResources().getBoolean(AppResources.bool.show_member_ads)) {
            AdMemberDataHelper.refresh();
            if (AdMemberFeature.isEnabled()) {
                memberAdManager = new PurchaseManager(false);
                memberAdManager.initHelper(this);
            }
        }

        // The splash manager draws into ad_view, and the controller receives this activity as the
        // StartPageAdListener whose onAdFinished leads on to handleIntent.
        View adView = findViewById(AppResources.id.ad_view);
        SplashManager splashManager = new SplashManager(adView);
        adPresenter = new StartPageAdController(this, splashManager, this);
        adPresenter.prepareAdvert(this);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so the start screen cannot be left with the back key.
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setText(AppResources.string.app_name);
    }

    /**
     * @param intent the start intent
     */
    @Override
    public void handleIntent(final Intent intent) {
        // A copy is made so the caller's intent is left unchanged, and a null intent yields an
        // empty one.
        Intent mainIntent = intent == null ? new Intent() : new Intent(intent);
        // The data always comes from this activity's launch intent, which may hold a deferred app
        // link, and overrides any data in the argument.
        mainIntent.setData(getIntent().getData());
        mainIntent.setAction("android.intent.action.START_WITH_EXTRA");

        // First match wins: the guide when show_guide_after_install is on and the guide is due;
        // the preference picker (new or old layout by WidgetPreferences.isDefaultEnabled) only
        // when that flag is off; the interstitial when extra_interstitial_ad is present; otherwise
        // MainActivity with CLEAR_TOP. Guide and picker thus take precedence over a pending
        // interstitial.
        boolean showGuide = getResources().getBoolean(AppResources.bool.show_guide_after_install);
        if (showGuide && GuideActivity.shouldShowGuide(this)) {
            mainIntent.setClass(this, GuideActivity.class);
        } else if (!showGuide && WidgetPreferences.shouldShowPreferences(this)) {
            mainIntent.setClass(this, WidgetPreferences.isDefaultEnabled(this) ?
                    UserPreferencesPickingActivityNew.class : UserPreferencesPickingActivity.class);
        } else if (intent != null && intent.hasExtra("extra_interstitial_ad")) {
            mainIntent.setClass(this, InterstitialAdActivity.class);
        } else {
            mainIntent.setClass(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(mainIntent);

        // The fade transition is applied right after startActivity, and finish() removes the start
        // screen from the back stack.
        overridePendingTransition(AppResources.anim.alpha_in, AppResources.anim.alpha_out);
        finish();
    }

    @Override
    public void onAdFinished() {
        // When no interstitial ad is available, the launch intent is routed as is.
        if (AdvertManager.getInstance().getAdCount(AdType.INTERSTITIAL) > 0) {
            // This fresh intent holds only the flag extra, so the launch intent's extras are not
            // carried along; handleIntent still copies the launch data and replaces the class set
            // here.
            Intent intent = new Intent(this, InterstitialAdActivity.class);
            intent.putExtra("extra_interstitial_ad", true);
            handleIntent(intent);
        } else {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // memberAdManager exists only if member ads were set up, and adPresenter only if
        // initAdvert got past its early return.
        if (memberAdManager != null) {
            memberAdManager.release();
        }

        if (adPresenter != null) {
            adPresenter.resumeAdvert();
        }

        super.onDestroy();
    }
}
