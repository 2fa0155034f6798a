/*
 * Builds the app's main screen as a five-tab host and starts and stops many app-wide services
 * around it. onCreate runs initServices, which inflates the layout and adds the tabs before any
 * step that touches views; it then routes the launch intent and applies theme colours to the tabs.
 * The small dots and icons on the tabs are set by a subscription observer, the update check and
 * refresh-guide EventBus events, and each of these finds its tab view by a fixed index from 0
 * (news) to 4 (me). onPause and onResume share the pause time with the exit scheduler and data
 * sync, and onDestroy releases shared managers and unregisters listeners. An optional
 * ad-membership flow creates a PurchaseManager whose inventory callback shows an expiry dialog,
 * and that manager gets the first claim on activity results.
 */
package io.topstory.news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.name_service2.PushManager;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.branch.referral.g;
import io.branch.referral.l;
import io.branch.referral.t;
import io.topstory.news.advert.AdvertDisplayTracker;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.advertmember.AdMemberFeature;
import io.topstory.news.advertmember.ExpiryCallback;
import io.topstory.news.advertmember.InventoryListener;
import io.topstory.news.advertmember.PurchaseManager;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.advertmember.view.VipExpireDialog;
import io.topstory.news.analytics.ImageLoadTracker;
import io.topstory.news.config.OperationConfigHelper;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.datasync.DataSyncManager;
import io.topstory.news.exitdialog.ExitGuideHelper;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.guide.GuideToasts;
import io.topstory.news.guide2.GuideEvent;
import io.topstory.news.message.MessageServiceManager;
import io.topstory.news.push.PushDialog;
import io.topstory.news.push.schedule.ScheduleConfigHelper;
import io.topstory.news.reminder.NewFeatureDialogManager;
import io.topstory.news.reminder.SubscriptionReminderDialog;
import io.topstory.news.refresh.ExitScheduler;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.share.ShareUtil;
import io.topstory.news.share.ShareAppNoticeHelper;
import io.topstory.news.silentapp.SilentAppManager;
import io.topstory.news.subscribe.EmptyUrlCommand;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.subscription.SubscribedSourceDataManager;
import io.topstory.news.subscription.SubscriptionNewsManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.theme.EventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.update2.UpdateCallback;
import io.topstory.news.update2.UpdateDialog;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.news.update2.model.UpdateInfo;
import io.topstory.news.util.ActivationManager;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.ConfigurationHelper;
import io.topstory.news.util.StatsHelper;
import io.topstory.news.util.FavoritesImporter;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.GuideHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.PackageHelper;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.RateHelper;
import io.topstory.news.util.SubscribeShortcutHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UninstallWatcher;
import io.topstory.news.util.UserNoticeHelper;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.FragmentSaveStateTabHost;
import io.topstory.news.view.StopReason;
import io.topstory.news.view.StopRequest;
import io.topstory.now.R;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InventoryListener to receive purchase inventory from advertLoader, and Observer so
 * that any Observable notification rebuilds the theme through onThemeChanged.
 */
public class MainActivity extends BaseActionBarActivity implements InventoryListener, Observer {

    private static final String TAG = "MainActivity";
    /**
     * Intent extra key whose value is a JSON string parsed into a BaseSource when the activity is
     * launched from a home-screen subscription shortcut.
     */
    private static final String SUBSCRIPTION_SOURCE_DATA = "io.topstory.news.extra.SOURCEDATA";

    FragmentSaveStateTabHost tabHost;
    private View topBar;

    private View contentContainer;
    private View subscriptionGuideView;
    /**
     * Counts back presses in the current exit window: 0 means the next press shows the toast, 1
     * means the next press exits; a delayed runnable resets it to 0 after two seconds.
     */
    int backPressCount = 0;
    private boolean destroyed;
    /**
     * True between onResume and onPause; the update callback reads it to decide whether a dialog
     * may be shown now.
     */
    boolean resumed;
    /**
     * Set once an update dialog has been shown; onPause then writes the "guide_app_update" guide
     * flag.
     */
    boolean appUpdatePending;
    SubscribedSourceDataManager subscriptionManager;
    PurchaseManager advertLoader;
    /**
     * Created with the activity on the main thread, so every delayed runnable posted here runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * At most one of mainGuide and altGuide is created, on the first resume, depending on the
     * user-notice helper type.
     */
    private RateHelper mainGuide;
    private ShareAppNoticeHelper altGuide;
    /**
     * Holds the cached version code read in initServices; showVideoGuide and preloadAdvertMember
     * compare it with 0, so it must be read before setupTabs runs.
     */
    private int launchState = 0;
    /**
     * Set from outside through setLifecycleListener; when present, it is refreshed on every
     * resume.
     */
    private SubscriptionReminderDialog lifecycleListener;


    /**
     * The four tab arrays are parallel and indexed by tab position: 0 news, 1 video, 2
     * subscription, 3 discovery, 4 me. setupTabs loops over tabFragmentClasses.length and indexes
     * the others, so all four must keep the same length and order, and the fixed indexes used
     * across this class depend on that order.
     */
    private static int[] tabIconIds = new int[]{
            R.drawable.tab_news_selector,
            R.drawable.tab_video_selector,
            R.drawable.tab_subscription_selector,
            R.drawable.tab_discovry_selector,
            R.drawable.tab_profile_selector
    };

    private static int[] tabTitleIds = new int[]{
            R.string.news,
            R.string.video,
            R.string.subscription,
            R.string.discovery,
            R.string.me
    };

    /**
     * String resources used as tab tags; the fragment manager finds each tab's fragment by the tag
     * built from these.
     */
    private static int[] tabTags = new int[]{
            R.string.tab_news,
            R.string.tab_video,
            R.string.tab_subscription,
            R.string.tab_discovery,
            R.string.tab_me
    };

    private static Class[] tabFragmentClasses = new Class[]{
            NewsFragment.class,
            VideoFragment.class,
            SubscribeFragment.class,
            DiscoveryFragment.class,
            MeFragment.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first because it calls setupTabs, which sets the content view and creates
        // tabHost, topBar and contentContainer; both calls below dereference those fields.
        initServices();

        // Runs after the tabs exist, since the schedule-push branch switches tabs with
        // tabHost.setCurrentTab.
        handleLaunchIntent();

        refreshTabStyles();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        g.a().a(new l() {
            @Override
            public void a(JSONObject referringParams, t error) {
                // Only a non-null error is logged; the referring parameters passed to the callback
                // are not used.
                if (error != null) {
                    Log.i("MainActivity", error.a());
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent so that later getIntent calls, such as the one in
        // onStart, see it; handleLaunchIntent is not run again here.
        this.setIntent(intent);
    }

    private void initServices() {
        DataSyncManager.getInstance().start(this);
        DataSyncManager.syncOnStart();
        EventCenter.getInstance().register(this);
        ConfigurationHelper.trackPushAndLandscapeStatus(this);

        // Read before setupTabs because showVideoGuide, called from inside it, checks launchState.
        launchState = UpdatePrefs.getCachedVersionCode(this);
        NewsApplication.onMainActivityCreated(this);

        // Activation is handed off with a delay of 8000 ms rather than run during startup.
        ActivationManager.getInstance().activateDelayed(this, 8000);

        TrackHelper.trackLocale(AppSettings.getInstance().getEdition());

        // Every later step that touches views, such as the grayscale filter on contentContainer,
        // initSubscription's tab observer, checkUpdate's callback and initMeTab, relies on this
        // having inflated the layout and tabs.
        setupTabs();
        PushManager.start2(this);
        ScheduleConfigHelper.syncConfig(this);
        scheduleDelayedTasks(this);
        // Requests the content for the exit guide early, so that onBackPressed can use
        // ExitGuideHelper.showExitGuide later.
        ExitGuideHelper.requestExitNews();
        releaseResources();
        OperationConfigHelper.loadCachedConfig();
        // Uses contentContainer, which is only assigned inside setupTabs.
        NewsUtil.applyGrayscaleIfNeeded(contentContainer);
        ParsePushUtil.refreshInstallation(this);
        initSubscription();
        SubscriptionGuideHelper.clearDailyState(this);
        SubscribeShortcutHelper.addSubscribeShortcutIfNeeded(this);
        SubscribeShortcutHelper.handleShortcutIntent(this);
        showPushDialogIfNeeded(this);
        checkUpdate();
        initMeTab();
        registerEventBus();
        preloadAdvertMember();
        initAdvertMember();
    }

    private void setupTabs() {
        setContentView(R.layout.activity_main);
        topBar = findViewById(R.id.top_bar);
        tabHost = (FragmentSaveStateTabHost) findViewById(android.R.id.tabhost);
        contentContainer = findViewById(R.id.main_container);

        tabHost.setup(this, getSupportFragmentManager(), R.id.tab_host_content);
        // A transparent divider drawable removes the visible separators between the tab
        // indicators.
        tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        tabHost.setOnTabChangedListener(tabChangeListener);
        tabHost.setOnTabSwitchListener(tabSwitchListener);

        // Adds every tab, including those hidden below; hidden tabs keep their index, so index 4
        // still means the me tab when video is disabled.
        for (int i = 0; i < tabFragmentClasses.length; ++i) {
            TabHost.TabSpec spec = tabHost.newTabSpec(getString(tabTags[i]));
            spec.setIndicator(createTabView(i));
            tabHost.addTab(spec, tabFragmentClasses[i], null);
        }

        if (!BooleanResources.isVideoEnabled()) {
            // Hides only the indicator view; the tab and its fragment class stay registered and
            // can still be selected in code.
            tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        }
        if (!BooleanResources.isSubscriptionEnabled()) {
            tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        }
        if (!BooleanResources.isDiscoveryEnabled()) {
            tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
        }

        // Reads launchState, which initServices set before calling this method.
        showVideoGuide();

        new SilentAppManager(this).show((ViewGroup) findViewById(R.id.main_container));
    }

    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Looks the fragment up by the current tab tag; it may be null the first time a tab is
            // opened, before its fragment is attached.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment instanceof BaseMainFragment) {
                BaseMainFragment mainFragment = (BaseMainFragment) fragment;
                UserPathTracker.switchPage(mainFragment.getPageName());
                mainFragment.refresh();
            }
            // stop list and content since switch tab
            if (!getString(R.string.tab_news).equals(tabId)) {
                EventBus.getDefault().post(new StopRequest(StopReason.STOP));
            }
            if (getString(R.string.tab_subscription).equals(tabId)) {
                subscriptionManager.resetRedDot();
                hideSubscriptionGuide();
                // A null fragment means the subscription fragment has not been created yet, so the
                // visit is tracked directly instead of through the fragment's screen view.
                if (fragment != null) {
                    ((SubscribeFragment) fragment).trackScreenView();
                } else {
                    TrackHelper.trackSubscriptionVisit();
                }
            } else if (getString(R.string.tab_me).equals(tabId)) {
                // Opening the me tab clears its update dot and records the click; refreshMeTab
                // negates that flag, so the dot stays hidden afterwards.
                View meTabView = tabHost.getTabWidget().getChildTabViewAt(4);
                if (meTabView != null) {
                    View dotView = meTabView.findViewById(R.id.tab_tips);
                    if (dotView.getVisibility() == View.VISIBLE) {
                        dotView.setVisibility(View.GONE);
                        UpdatePrefs.setNavigationUpdateTipClicked(MainActivity.this, true);
                    }
                }
            }
        }
    };

    private final ExitScheduler exitScheduler = new ExitScheduler(this);
    private long lastPauseTime;

    /**
     * Runs on tab switches reported by the tab host and only removes the subscription guide
     * overlay.
     */
    private Refreshable2 tabSwitchListener = new Refreshable2() {
        @Override
        public void refresh() {
            hideSubscriptionGuide();
        }
    };

    private View createTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the indicator layout's own root layout parameters are
        // not applied here.
        View view = inflater.inflate(R.layout.tab_indicator, null);
        TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(getString(tabTitleIds[position]));
        NewsUtil.applyFont(this, title, FontStyle.ROBOTO_LIGHT);
        view.findViewById(R.id.container).setOnClickListener(new TabClickListener(this, position));
        // Index 2 is the subscription tab; its guide overlay and "new" icon are attached while the
        // indicator is created.
        if (position == 2) {
            showSubscriptionGuide(view);
        }
        return view;
    }

    private void showSubscriptionGuide(View view) {
        // Shows the guide only when subscription is enabled by resource, the subscription feature
        // is not yet enabled for the user, and no guide view exists yet, so repeated calls add at
        // most one overlay.
        if (getResources().getBoolean(R.bool.enable_subscription)
                && !SubscribedSourceDataManager.isFeatureEnabled(this)
                && subscriptionGuideView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            subscriptionGuideView = inflater.inflate(R.layout.subscription_tab_guide, null);
            TextView txtGuide = (TextView) subscriptionGuideView.findViewById(R.id.tab_guide_text);
            txtGuide.setTextColor(NightModeUtils.getThemeColor(this, R.color.subscription_tab_guide_label_text));
            txtGuide.setBackgroundDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.tab_guide_background));
            ImageView tabGuide = (ImageView) subscriptionGuideView.findViewById(R.id.tab_guide);
            tabGuide.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.tab_guide));
            ViewGroup parent = (ViewGroup) findViewById(R.id.frame);
            parent.addView(subscriptionGuideView);
            // Tablets and landscape screens switch to the tablet variant of the guide view and
            // hide the default one.
            if (NewsUtil.isTablet(this) || DisplayManager.isLandscape(this)) {
                subscriptionGuideView.findViewById(R.id.tab_guide_view_tablet).setVisibility(View.VISIBLE);
                subscriptionGuideView.findViewById(R.id.tab_guide_view).setVisibility(View.GONE);
            }

            ImageView icon = (ImageView) view.findViewById(R.id.tab_new_icon);
            icon.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.tab_subscription_selector_new));
            icon.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.tab_background));
            icon.setVisibility(View.VISIBLE);
        }
    }

    final void hideSubscriptionGuide() {
        if (subscriptionGuideView != null) {
            // Index 2 is the subscription tab indicator; its "new" icon was made visible by
            // showSubscriptionGuide.
            View icon = tabHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_new_icon);
            icon.setVisibility(View.GONE);

            ViewGroup parent = (ViewGroup) subscriptionGuideView.getParent();
            // When the overlay was never attached, the reference is simply dropped; the tab guide
            // is marked as shown only when a view was actually removed.
            if (parent == null) {
                subscriptionGuideView = null;
            } else {
                parent.removeView(subscriptionGuideView);
                subscriptionGuideView = null;
                SubscribedSourceDataManager.setTabGuideShown(this, true);
            }
        }
    }

    private void initSubscription() {
        subscriptionManager = SubscribedSourceDataManager.getInstance(getApplicationContext());
        // The manager reports a Boolean for the subscription tab dot; other payload types are
        // ignored.
        subscriptionManager.subscribe(new Observer() {
            @Override
            public void update(Observable observable, final Object data) {
                if (data instanceof Boolean) {
                    // Observer callbacks may come from any thread, so the view change is posted to
                    // the UI thread and skipped when the activity is finishing.
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                Log.d(TAG, "activity is finishing");
                                return;
                            }

                            View view = tabHost.getTabWidget().getChildTabViewAt(2);
                            if (view != null) {
                                final View viewTips = view.findViewById(R.id.tab_tips);
                                viewTips.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
                                final Drawable blueDot = NightModeUtils.getThemeDrawable(MainActivity.this, R.drawable.new_update_bg);
                                TaskRunner.setBackground(viewTips, blueDot);
                            }
                        }
                    });

                }
            }
        });

        // Asks the manager for the current dot state, which arrives through the observer
        // registered just above.
        subscriptionManager.updateRedDot();
    }

    private void handleLaunchIntent() {
        final Intent intent = this.getIntent();

        // Launch sources are checked in order: widget item, push service, home-screen shortcut,
        // schedule push, and otherwise a splash or data URL; only the first matching extra is
        // handled.
        if (intent.getBooleanExtra("click_widget_item", false)) {
            NewsUtil.startNewsDetail(this,
                    (News) intent.getParcelableExtra("item_data"),
                    NewsOrigin.WIDGET.getValue());
        } else if (intent.getBooleanExtra("from_push_service", false)) {
            NewsUtil.handlePushIntent(this, intent);
        } else if (intent.getBooleanExtra("io.topstory.news.extra.from.HOMESCREEN", false)) {
            try {
                String data = intent.getStringExtra(SUBSCRIPTION_SOURCE_DATA);
                // A parse failure of the shortcut's JSON is caught and logged, and the activity
                // stays on its default tab.
                BaseSource source = BaseSource.fromJson(new JSONObject(data));
                NewsUtil.startSubscribedListWithFeature(this, source, 2);
                TrackHelper.trackSubscriptionLoadApp();
                TrackUtil.trackSubscription("enter", "in_desktop");
            } catch (JSONException e) {
                Log.e(TAG, "start subscription news list activity failed");
            }
        } else if (intent.getBooleanExtra("from_schedule_push", false)) {
            String pushTitle = intent.getStringExtra("title");
            TrackHelper.trackSchedulePushClick(pushTitle);
            TrackUtil.trackLaunch("load_from_schedule_push", pushTitle);
            // A missing type defaults to 1 (news tab, index 0); 2 opens tab 2 and 3 opens tab 3;
            // any other value leaves the current tab unchanged after tracking the click.
            switch (intent.getIntExtra("type", 1)) {
                case 1:
                    tabHost.setCurrentTab(0);
                    TrackUtil.trackScreen("MainPage");
                    break;

                case 2:
                    tabHost.setCurrentTab(2);
                    TrackUtil.trackScreen("Subscription");
                    break;

                case 3:
                    tabHost.setCurrentTab(3);
                    TrackUtil.trackScreen("Discovery");
                    break;
            }
        }else {
            int origin = NewsOrigin.SPLASH.getValue();
            String url = intent.getStringExtra("splash_url");
            // Without a splash URL, the intent's data string is used and the origin switches to
            // the promotion value; when both are empty UrlCommand.create produces an
            // EmptyUrlCommand.
            if (TextUtils.isEmpty(url)) {
                url = intent.getDataString();
                origin = NewsOrigin.FACEBOOK_PROMOTION.getValue();
            }

            UrlCommand command = UrlCommand.create(this, url, origin);
            command.execute();
            // A plain launch with nothing to open tracks the main page screen, unless the device
            // has already tracked a launch.
            if (command instanceof EmptyUrlCommand && !DeviceUtils.isLaunchTracked(this)) {
                TrackUtil.trackScreen("MainPage");
            }
        }
    }

    public void checkUpdate() {
        UpdatePrefs.checkForUpdate(this, new UpdateCallback() {
            @Override
            public void onUpdate(final UpdateInfo info) {
                // The update callback is moved to the UI thread because it changes views and shows
                // a dialog.
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the activity is not in the foreground the update is treated like no
                        // update, so the new-feature dialog check runs instead of the update
                        // dialog.
                        if (!resumed) {
                            onNoUpdate();
                        } else {
                            int updateVersion = info.getVersionCode();
                            UpdatePrefs.resetUpdateTips(MainActivity.this);
                            refreshMeTab();
                            // Each version's dialog is shown once: the version is recorded as
                            // shown before the dialog opens, and a later check for the same
                            // version falls through to onNoUpdate.
                            if (!UpdatePrefs.isUpdateShownForVersion(MainActivity.this, updateVersion)) {
                                appUpdatePending = true;
                                UpdatePrefs.setLastShownUpdateVersion(MainActivity.this, updateVersion);
                                TaskRunner.showDialog(new UpdateDialog(MainActivity.this, info));
                            } else {
                                onNoUpdate();
                            }
                        }
                    }
                });
            }

            @Override
            public void onNoUpdate() {
                NewFeatureDialogManager.checkAndShow(MainActivity.this);
            }
        });
    }

    private void initMeTab() {
        UpdatePrefs.resetUpdateTips(this);
        refreshMeTab();
    }

    public void refreshMeTab() {
        // The dot shows only while the user has not clicked the me tab's tip and either a newer
        // version is known or the prefs ask for the tip, e.g. not clicked and newer version is
        // true gives VISIBLE.
        boolean shouldShowUpdateTip = !UpdatePrefs.isNavigationUpdateTipClicked(this)
                && (UpdatePrefs.isLatestVersionNewer(this) || UpdatePrefs.shouldShowUpdateTip(this));

        // Overview: Update Tips
        View tabView = tabHost.getTabWidget().getChildTabViewAt(4);
        if (tabView != null) {
            final View newUpdateTag = tabView.findViewById(R.id.tab_tips);
            newUpdateTag.setVisibility(shouldShowUpdateTip ? View.VISIBLE : View.GONE);
            if (shouldShowUpdateTip) {
                // The app-update guide toast is anchored to the me tab view inside
                // contentContainer.
                GuideToasts.showAppUpdateGuide(contentContainer, tabView);
            }
            final Drawable blueDot = NightModeUtils.getThemeDrawable(this, R.drawable.new_update_bg);
            TaskRunner.setBackground(newUpdateTag, blueDot);
        }

        // The me fragment exists only after that tab was opened once; until then only the tab dot
        // is updated.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(getString(tabTags[4]));
        if (currentFragment != null) {
            MeFragment meFragment = (MeFragment) currentFragment;
            meFragment.updateUpdateTipBadge(this);
        }
    }

    public void openNewsChannel(int category) {
        // Switches to the news tab first so that the lookup below finds the news fragment when it
        // is already attached.
        if (tabHost.getCurrentTab() != 0) {
            tabHost.setCurrentTab(0);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).selectCategory(category);
        } else {
            // When the news fragment does not exist yet, the category is stored on the tab host so
            // it can be applied once the fragment is created.
            tabHost.setNewsCategory(category);
        }
    }

    public void switchToTab(int tabIndex) {
        // Index 2 and 3 require the subscription resource, and index 1 requires the video
        // resource; e.g. switchToTab(3) with subscription disabled does nothing, while index 0 and
        // 4 always switch.
        if ((getResources().getBoolean(R.bool.enable_subscription) ||
                !(tabIndex == 2 || tabIndex == 3))
                && !((tabIndex == 1) && !getResources().getBoolean(R.bool.enable_video))) {
            if (tabIndex == 2) {
                hideSubscriptionGuide();
            }
            tabHost.setCurrentTab(tabIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsHelper.onResume(this);
        exitScheduler.cancelExit();
        // lastPauseTime is 0 until the first pause, so the first resume after creation skips this
        // block; otherwise the time away is passed on, e.g. paused at 1000 and resumed at 61000
        // gives 60000 ms.
        if (lastPauseTime > 0) {
            exitScheduler.notifyIfDue(System.currentTimeMillis() - lastPauseTime);
            DataSyncManager.syncOnResume();
        }

        resumed = true;

        if (lifecycleListener != null)
            lifecycleListener.refresh();

        // The notice helper is chosen once: type 1 creates the rate helper, type 2 the share
        // helper, and any other type leaves both null so the check repeats on the next resume.
        if (altGuide == null && mainGuide == null) {
            int type = UserNoticeHelper.getUserNoticeHelperType();
            if (type == 1) {
                mainGuide = new RateHelper(this);
            } else if (type == 2) {
                altGuide = new ShareAppNoticeHelper(this);
            }
        }

        if (mainGuide != null)
            releaseRateGuide();
        else if (altGuide != null)
            releaseShareGuide();

        refreshCurrentFragment();

        // Favorites are imported only when the package "io.topstory.news" is installed and the
        // default preferences do not yet hold a true "prefs_has_imported_favorites" flag; the
        // check runs on every resume until that flag is set.
        if (PackageHelper.isPackageInstalled(this, "io.topstory.news", PackageManager.GET_SIGNATURES)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_has_imported_favorites", false)) {
            FavoritesImporter.importFavorites(this);
        }
    }

    final void refreshCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment instanceof BaseMainFragment) {
            BaseMainFragment baseMainFragment = (BaseMainFragment) fragment;
            baseMainFragment.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsHelper.onPause(this);
        // Stores the pause time that onResume subtracts from the current time to get the time
        // away.
        lastPauseTime = System.currentTimeMillis();
        exitScheduler.scheduleExit(lastPauseTime);
        resumed = false;

        if (appUpdatePending) {
            GuideHelper.writeFlag(this, "guide_app_update", true);
        }

        // Posts a PAUSE request so that playing list or content items stop while the activity is
        // in the background.
        EventBus.getDefault().post(new StopRequest(StopReason.PAUSE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order: report image progress, unbind the sync service, stop messaging and push,
        // reset the shared singletons, then drop event listeners and the purchase manager.
        ImageLoadTracker.getInstance().reportProgress();

        if (!destroyed) {
            destroyed = true;
        }

        DataSyncManager.getInstance().unbind(this);

        MessageServiceManager.stop(this);
        PushManager.stop2(this);
        HostConfig.resetInstance();
        GfwIpCrawler.reset();
        SubscribedSourceDataManager.release();
        SubscriptionNewsManager.release();
        UserPathTracker.clearPages();
        AdvertManager.reset();
        AdvertDisplayTracker.clear();

        unregisterEventBus();
        EventCenter.getInstance().unregister(this);
        // advertLoader exists only if the membership expiry callback ran, so it may still be null
        // here.
        if (advertLoader != null) {
            advertLoader.release();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // The current fragment gets the back press first; only a fragment that is not a
        // BaseMainFragment, or one that returns false, lets the exit logic run.
        if (!(fragment instanceof BaseMainFragment) || !((BaseMainFragment) fragment).handleBackPressed()) {
            // When the exit guide dialog is shown, this press is consumed; cancelling that dialog
            // refreshes the current fragment.
            if (ExitGuideHelper.showExitGuide(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    refreshCurrentFragment();
                }
            })) {
                return;
            }

            // Double-press exit: the first press shows a toast and opens a two-second window, and
            // a second press inside it stops playback, notifies data sync and finishes; e.g.
            // presses at 0 ms and 1500 ms exit, presses at 0 ms and 2500 ms show the toast twice.
            if (backPressCount < 1) {
                ++backPressCount;
                Toast.makeText(this, R.string.click_back_again, Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 2000);
            } else {
                EventBus.getDefault().post(new StopRequest(StopReason.STOP));
                DataSyncManager.onAppExit();
                finish();
            }
        }
    }

    private void showPushDialogIfNeeded(Context context) {
        // Do not try to show push notification dialog if user has turned on notifications
        if (!AppSettings.getInstance().isPushNotification() && ConfigurationHelper.shouldShowPushDialog(context)) {
            ConfigurationHelper.advanceShowDialogIndex(context);
            new PushDialog(this).show();
        }
    }

    private void scheduleDelayedTasks(final Context context) {
        // delay starting the message service
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageServiceManager.start(context);
            }
        }, 30 * 1000);
        // delay track installed apps
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrackHelper.trackInstalledApps(context);
            }
        }, 20 * 1000);
    }

    private void releaseResources() {
        // Starts the uninstall watcher only when the activity is not already finishing.
        if (!isFinishing())
            UninstallWatcher.getInstance().startWatch();
    }

    private void releaseRateGuide() {
        // When the helper reports not visible it is only marked visible, so it is shown in the
        // frame on a later resume.
        if (mainGuide.getVisible())
            mainGuide.showIn((ViewGroup) findViewById(R.id.frame));
        else
            mainGuide.setVisible(true);
    }

    private void releaseShareGuide() {
        // Same two-step pattern as the rate guide: a disabled helper is only enabled now and shown
        // or hidden on a later resume.
        if (altGuide.isEnabled())
            altGuide.showOrHide((ViewGroup) findViewById(R.id.frame));
        else
            altGuide.setEnabled(true);
    }

    public void setLifecycleListener(SubscriptionReminderDialog lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * Rebuilds the tab colours, lets each ThemeListener fragment recolour itself, then applies
     * night mode to the whole decor view.
     */
    public void onThemeChanged() {
        refreshTabStyles();
        notifyFragmentsThemeChanged();
        NightModeUtils.applyNightModeToView(getWindow().getDecorView());
    }

    private void refreshTabStyles() {
        topBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.top_menu_background));
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.tab_background));
        // With the refresh-guide resource on, tab 0 uses the red dot drawable and keeps whatever
        // icon the refresh-guide events stored in the icon view's tag.
        final boolean isFontSizeFontWeightFlagEnabled = getResources().getBoolean(R.bool.enable_refresh_guide);
        for (int i = 0; i < tabWidget.getTabCount(); ++i) {
            View view = tabWidget.getChildTabViewAt(i);
            ImageView imgView = (ImageView) view.findViewById(R.id.tab_tips);
            Drawable blueDot;
            if (isFontSizeFontWeightFlagEnabled && i == 0) {
                blueDot = NightModeUtils.getThemeDrawable(this, R.drawable.ic_dot_red_1);
            } else {
                blueDot = NightModeUtils.getThemeDrawable(this, R.drawable.new_update_bg);
            }
            TaskRunner.setBackground(imgView, blueDot);
            imgView = (ImageView) view.findViewById(R.id.tab_icon);
            int iconId = tabIconIds[i];
            // The icon view's tag holds the drawable id last set by onEventRefreshGuideReceived,
            // so a theme change redraws that icon instead of the default one.
            if (isFontSizeFontWeightFlagEnabled && i == 0) {
                // keep the icon set by the refresh guide events
                if (imgView.getTag(R.id.tab_icon) == null) {
                    iconId = tabIconIds[i];
                } else {
                    iconId = (int) imgView.getTag(R.id.tab_icon);
                }
            }
            TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(this, iconId));
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(NightModeUtils.getThemeColorStateList(this, R.color.tab_indicator_text));
        }
    }

    private void notifyFragmentsThemeChanged() {
        // The support fragment manager may return null when no fragments are attached, hence the
        // check.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ThemeListener) {
                    ((ThemeListener) fragment).onThemeChanged();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the cached width so that the next layout can recompute it for the new orientation
        // or size.
        NewsUtil.resetCachedWidth();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data argument is ignored; any notification leads to a full theme refresh.
        onThemeChanged();
    }

    private void showVideoGuide() {
        if (getResources().getBoolean(R.bool.enable_video)) {
            // When the cached version code is 0 the guide flag is cleared; otherwise a set flag
            // shows the more-videos toast two seconds later, anchored to tab 1.
            if (launchState == 0) {
                GuideHelper.writeFlag(this, "guide_more_videos_show", false);
            } else if (GuideHelper.readGuideFlag(this, "guide_more_videos_show")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideToasts.showMoreVideosGuide(findViewById(R.id.frame), tabHost.getTabWidget().getChildAt(1));
                    }
                }, 2000);
            }
        }
    }

    private void registerEventBus() {
        // Registration follows the same resource flag as unregisterEventBus, so the activity
        // receives GuideEvents only when the refresh guide is enabled.
        if (getResources().getBoolean(R.bool.enable_refresh_guide)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (getResources().getBoolean(R.bool.enable_refresh_guide)
                && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles the tab 0 refresh guide on the main thread; the tips view's boolean tag records
     * whether REFRESH_START hid a visible dot, so REFRESH_FAILED can bring it back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshGuideReceived(final GuideEvent event) {
        View view = tabHost.getTabWidget().getChildTabViewAt(0);
        if (view == null) {
            return;
        }
        final View viewTips = view.findViewById(R.id.tab_tips);
        final ImageView imgView = (ImageView) view.findViewById(R.id.tab_icon);

        switch (event.getEvent()) {
            case SHOW_GUIDE:
                // A dot that is already visible ignores a repeated SHOW_GUIDE; otherwise the dot
                // appears after 200 ms and the icon switches to the refresh icon.
                if (viewTips.getVisibility() != View.VISIBLE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewTips.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    viewTips.setTag(R.id.tab_tips, false);
                    showRecommendGuide();
                    TaskRunner.setBackground(viewTips, NightModeUtils.getThemeDrawable(MainActivity.this, R.drawable.ic_dot_red_1));
                    TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, R.drawable.ic_toptabbar_refresh_new));
                    // The icon id is stored in the view's tag so refreshTabStyles can restore it
                    // after a theme change.
                    imgView.setTag(R.id.tab_icon, R.drawable.ic_toptabbar_refresh_new);
                }
                break;

            case HIDE_GUIDE:
                imgView.clearAnimation();
                viewTips.setVisibility(View.GONE);
                viewTips.setTag(R.id.tab_tips, false);
                TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, tabIconIds[0]));
                imgView.setTag(R.id.tab_icon, tabIconIds[0]);
                break;

            case REFRESH_START:
                // With no dot showing, the icon becomes the refresh icon; with a dot showing, the
                // dot is hidden and the tag set to true, e.g. a visible dot then a failed refresh
                // gives a visible dot again.
                if (viewTips.getVisibility() == View.GONE) {
                    TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, R.drawable.ic_toptabbar_refresh_new));
                    imgView.setTag(R.id.tab_icon, R.drawable.ic_toptabbar_refresh_new);
                    viewTips.setTag(R.id.tab_tips, false);
                } else {
                    viewTips.setVisibility(View.GONE);
                    viewTips.setTag(R.id.tab_tips, true);
                }

                // The rotation animation is started for every refresh start and is cleared by
                // HIDE_GUIDE, REFRESH_FAILED and CHANGE_BOTTOM_TAB.
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.refresh_list_rotate);
                anim.setInterpolator(new LinearInterpolator());
                imgView.startAnimation(anim);
                break;

            case REFRESH_FAILED:
                imgView.clearAnimation();
                // A true tag means the dot was hidden by the refresh, so it is shown again;
                // otherwise the default news icon is restored.
                if ((boolean) viewTips.getTag(R.id.tab_tips)) {
                    viewTips.setTag(R.id.tab_tips, false);
                    viewTips.setVisibility(View.VISIBLE);
                } else {
                    TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, tabIconIds[0]));
                    imgView.setTag(R.id.tab_icon, tabIconIds[0]);
                }
                break;

            case CHANGE_BOTTOM_TAB:
                imgView.clearAnimation();
                TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, tabIconIds[0]));
                imgView.setTag(R.id.tab_icon, tabIconIds[0]);
                break;

            case BACK_RECOMMEND:
                // Returning to the recommend view switches to the refresh icon only while the dot
                // is still visible.
                if (viewTips.getVisibility() == View.VISIBLE) {
                    TaskRunner.setBackground(imgView, NightModeUtils.getThemeDrawable(MainActivity.this, R.drawable.ic_toptabbar_refresh_new));
                    imgView.setTag(R.id.tab_icon, R.drawable.ic_toptabbar_refresh_new);
                }
                break;
        }
    }

    private void showRecommendGuide() {
        if (GuideHelper.readGuideFlag(this, "guide_recommend_refresh_show")) {
            GuideToasts.showRecommendRefreshGuide(findViewById(R.id.frame), tabHost.getTabWidget().getChildAt(0));
        }
    }

    private void preloadAdvertMember() {
        // The expiry file is read early only when the membership resource is on and the cached
        // version code is 0.
        if (getResources().getBoolean(R.bool.enable_advert_member) && launchState == 0) {
            AdMemberDataHelper.readExpireFile();
        }
    }

    private void initAdvertMember() {
        if (getResources().getBoolean(R.bool.enable_advert_member)) {
            // The purchase manager is created only when the server time check reports an expired
            // membership, on the UI thread, and only if the activity is not finishing and the
            // feature is enabled.
            AdMemberDataHelper.checkServerTime(new ExpiryCallback() {
                @Override
                public void onExpired() {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && AdMemberFeature.isEnabled()) {
                                advertLoader = new PurchaseManager(true);
                                advertLoader.setInventoryListener(MainActivity.this);
                                advertLoader.initHelper(MainActivity.this);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onInventoryLoaded(Map<String, SkuDetails> data) {
        // An empty or null inventory shows nothing; otherwise the expiry dialog receives the
        // purchase manager and the SKU details.
        if (!isFinishing() && data != null && !data.isEmpty()) {
            VipExpireDialog expireDialog = new VipExpireDialog(this);
            expireDialog.setData(advertLoader, data);
            expireDialog.show();
        }
    }

    @Override
    public void onError(String message) {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase manager handles results first; only results it does not consume reach the
        // superclass and the share result handler.
        if (advertLoader == null || !advertLoader.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            ShareUtil.handleActivityResult(this, requestCode, resultCode, data);
        }
    }
}
