package io.topstory.news.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import io.topstory.news.AboutActivity;
import io.topstory.news.FullscreenVideoActivity;
import io.topstory.news.NewsTopicActivity;
import io.topstory.news.VideoActivity;
import io.topstory.news.VideoPlayerBridge;
import io.topstory.news.discovery.RankingItemView;
import io.topstory.news.subscription.NewsSubscriptionDetailActivity;
import io.topstory.news.view.VideoPlayerView;
import io.topstory.news.widget.NewsWidgetProvider;
import io.topstory.news.widget.NewsWidgetService;
import io.topstory.news.widget.WidgetRefreshRateActivity;
import io.topstory.news.AppHarness;
import io.topstory.news.BugReportActivity;
import io.topstory.news.category.CategoryActivity;
import io.topstory.news.FavoritesActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.NewsDetailPageActivity;
import io.topstory.news.WebPageActivity;
import io.topstory.news.exitdialog.ExitDialog;
import io.topstory.news.settings.AppSettings;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** Me tab, exit guide, deep links and the video tab, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /** Each Me row opens the screen its title names. */
    @Test
    public void meTabRowsOpenWhatTheyName() {
        Activity main = MiscRun.launch();
        MiscRun.tapTab(main, "Me");
        ListView list = (ListView) main.findViewById(R.id.menuItems);
        // Each row's tap must start the named screen; the class name is compared because the
        // intent is only recorded, not run.
        assertEquals(FavoritesActivity.class.getName(), tapRow(main, list, "Favorites").getComponent().getClassName());
        assertEquals(BugReportActivity.class.getName(), tapRow(main, list, "Bug Report").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tapRow(main, list, "About").getComponent().getClassName());
        Intent help = tapRow(main, list, "Help");
        assertEquals(WebPageActivity.class.getName(), help.getComponent().getClassName());
        // Help opens a page bundled in the app's assets inside the generic web page screen.
        assertEquals("file:///android_asset/html/contact_us.html", help.getDataString());
    }

    /**
     * Builds each row through the adapter rather than from the list's children, so rows not laid
     * out on screen are found too. Each built row is searched for the title, and the first match
     * is clicked with its position and id. The pump lets the click start its activity before the
     * recorded intent is read. A title on no row throws an AssertionError.
     */
    private static Intent tapRow(Activity main, ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            // A null convert view makes the adapter create a fresh row, which then becomes the
            // view passed to the click.
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (AppHarness.texts(row).contains(title)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                AppHarness.pump(200);
                return MiscRun.next(main);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Back on the main page with the exit guide on shows the server's news; read more opens one. */
    @Test
    public void backShowsExitGuideAndReadMoreOpensTheNews() {
        Activity main = MiscRun.launch();
        assertTrue(main instanceof MainActivity);
        // The launch must already have requested sign_out_ranks from the server.
        assertFalse(AppHarness.server().received("/api/infostream/sign_out_ranks.json").isEmpty());
        // The exit guide setting is turned on before back is pressed, because this test needs the
        // dialog, not a plain exit.
        AppSettings.getInstance().setExitGuide(true);
        main.onBackPressed();
        AppHarness.pump(300);
        // Robolectric keeps the latest dialog shown; it must be the exit dialog and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.read_more_btn).performClick();
        // Read more starts the news's detail page, which follow returns within 1.5 seconds.
        Activity top = AppHarness.follow(main, 1500);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
    }

    /** Links from outside the app reach their screens on a cold start. */
    @Test
    public void deepLinksReachTheirScreens() {
        // Each open call is a full cold start with a new process, so the links do not affect one
        // another.
        Activity edit = MiscRun.open("topstory://editcategory");
        assertTrue(edit.getClass().getName(), edit instanceof CategoryActivity);
        Activity web = MiscRun.open("http://example.com/page");
        assertTrue(web.getClass().getName(), web instanceof WebPageActivity);
        Activity video = MiscRun.open("topstory://video");
        // The video link opens the main activity itself, showing the video tab's items.
        assertTrue(video instanceof MainActivity);
        List<String> screen = AppHarness.screen(video);
        assertTrue(screen.toString(), screen.contains("Robot learns to cook"));
        Activity tab = MiscRun.open("topstory://tab/3");
        // The tab link selects its strip page after start, so the title is polled rather than read
        // once.
        assertTrue(AppHarness.waitFor(() -> "Tech".equals(stripTab(tab)), 5000));
    }

    /** The category the news strip shows, or null. */
    private static String stripTab(Activity main) {
        // Only the first ViewPager under the tab host's content is looked at; no pager, or one
        // with no adapter yet, gives null.
        android.support.v4.view.ViewPager pager = AppHarness.find(main.findViewById(R.id.tab_host_content),
                android.support.v4.view.ViewPager.class);
        return pager == null || pager.getAdapter() == null ? null
                : String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /** While the app runs, a link goes through a new StartActivity that hands it on to its screen. */
    @Test
    public void deepLinksReachTheirScreensWhileTheAppRuns() {
        assertTrue(MiscRun.launch() instanceof MainActivity);
        // openWhileRunning returns the intent StartActivity handed on; start runs it so the tab
        // switch can be checked.
        Activity discovery = AppHarness.start(MiscRun.openWhileRunning("topstory://discovery"));
        // The discovery link must leave the main activity's tab host on tab index 3.
        assertEquals(3, ((android.widget.TabHost) discovery.findViewById(android.R.id.tabhost)).getCurrentTab());
        Activity tab = AppHarness.start(MiscRun.openWhileRunning("topstory://tab/3"));
        assertTrue(AppHarness.waitFor(() -> "Tech".equals(stripTab(tab)), 5000));
        assertEquals(NewsDetailPageActivity.class.getName(),
                MiscRun.openWhileRunning("topstory://detail/1/1039").getComponent().getClassName());
        assertEquals(NewsSubscriptionDetailActivity.class.getName(),
                MiscRun.openWhileRunning("topstory://subscription/1/11").getComponent().getClassName());
        assertEquals(NewsTopicActivity.class.getName(),
                MiscRun.openWhileRunning("topstory://topic/5").getComponent().getClassName());
    }

    /** A link to the app's own web detail page opens that detail page, from the app index. */
    @Test
    public void appWebLinkOpensItsDetailPage() {
        assertTrue(MiscRun.launch() instanceof MainActivity);
        // The link is built on the app's default host, so it matches the host the app accepts as
        // its own.
        String url = "http://" + io.topstory.news.config2.HostConfig.getInstance().getDefaultHost() + "/en_SA/detail.html#detail1039";
        Intent detail = MiscRun.openWhileRunning(url);
        assertEquals(NewsDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the full link unchanged as its data.
        assertEquals(url, detail.getDataString());
        // The default of -1 makes a missing feature extra fail the check.
        assertEquals(io.topstory.news.data.NewsOrigin.GOOGLE_APP_INDEX.getValue(), detail.getIntExtra("feature", -1));
    }

    /**
     * The Video tab lists its items; a new-style video opens VideoActivity on the page template;
     * an inline player asks the server for its url and goes fullscreen and back.
     */
    @Test
    public void videoTabPlaysOnThePageAndFullscreen() {
        Activity main = MiscRun.launch();
        MiscRun.tapTab(main, "Video");
        View decor = main.getWindow().getDecorView();
        // The message lists the screen's texts if the video row never appears.
        assertTrue(AppHarness.screen(main).toString(), AppHarness.waitFor(() -> AppHarness.row(decor, "Harbour at dawn") != null, 5000));
        View row = AppHarness.row(decor, "Harbour at dawn");
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // The video row is tapped directly, with its position from the list and an id of 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppHarness.pump(200);
        // A mobile-data warning may show before playing; it is accepted when present.
        confirmNotWifi();
        Intent video = MiscRun.next(main);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        Activity page = AppHarness.start(video);
        assertFalse(page.isFinishing());
        WebView web = AppHarness.find(page.getWindow().getDecorView(), WebView.class);
        // The player page must register VideoPlayerBridge under this JavaScript name for the page
        // template to call it.
        assertTrue(Shadows.shadowOf(web).getJavascriptInterface("javascriptInterface") instanceof VideoPlayerBridge);

        // Scrolling to the last item brings the row with the inline player into view.
        list.setSelection(list.getCount() - 1);
        assertTrue(AppHarness.waitFor(() -> AppHarness.row(decor, "Kites over the bay") != null, 3000));
        VideoPlayerView player = AppHarness.find(AppHarness.row(decor, "Kites over the bay"), VideoPlayerView.class);
        // Earlier requests are cleared so the video_url check sees only the request this tap
        // makes.
        AppHarness.server().clearReceived();
        player.findViewById(R.id.play_icon).performClick();
        AppHarness.pump(200);
        confirmNotWifi();
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/video_url.json").isEmpty(), 5000));
        // The url request must carry the wid of the tapped item.
        assertEquals("999", AppHarness.server().received("/api/infostream/video_url.json").get(0).query().get("wid"));
        player.findViewById(R.id.play).performClick();
        Intent full = MiscRun.next(main);
        assertEquals(FullscreenVideoActivity.class.getName(), full.getComponent().getClassName());
        Activity fullscreen = AppHarness.start(full);
        assertFalse(fullscreen.isFinishing());
        fullscreen.onBackPressed();
        // Back in fullscreen finishes it, returning to the page it came from.
        assertTrue(fullscreen.isFinishing());
    }

    /**
     * Clicks the positive button only when the latest dialog is showing and has one; otherwise it
     * does nothing, so callers work whether or not the warning appears.
     */
    private static void confirmNotWifi() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_positive) != null) {
            dialog.findViewById(R.id.btn_positive).performClick();
            AppHarness.pump(200);
        }
    }

    /**
     * The Discovery tab shows the server's banner, ranking cards and most subscribed sources; a
     * ranking item opens its detail page, a source its list, a banner its link.
     */
    @Test
    public void discoveryTabShowsBannerRankingsAndSources() {
        Activity main = MiscRun.launch();
        MiscRun.tapTab(main, "Discovery");
        // The test polls for both a ranking card title and a source name, and the failure message
        // lists what was shown.
        assertTrue(AppHarness.screen(main).toString(), AppHarness.waitFor(() -> AppHarness.screen(main).contains("Most read")
                && AppHarness.screen(main).contains("Pitchside"), 8000));
        // The most-subscribed sources are requested with cid set to -3.
        assertEquals("-3", AppHarness.server().received("/api/v2/infostream/srclist.json").get(0).query().get("cid"));
        assertFalse(AppHarness.server().received("/api/v2/infostream/banner.json").isEmpty());

        AppHarness.find(main.getWindow().getDecorView(), RankingItemView.class).findViewById(R.id.container).performClick();
        // Each tap is checked through the recorded intent alone; next consumes it, so the
        // following tap's intent is read fresh.
        assertEquals(NewsDetailPageActivity.class.getName(), MiscRun.next(main).getComponent().getClassName());
        GridView grid = AppHarness.find(AppHarness.currentTab(main), GridView.class);
        // The first source cell is tapped with position and id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent source = MiscRun.next(main);
        assertEquals(NewsSubscriptionDetailActivity.class.getName(), source.getComponent().getClassName());
        android.support.v4.view.ViewPager banner = AppHarness.find(AppHarness.currentTab(main),
                android.support.v4.view.ViewPager.class);
        // The banner pager gets its pages only after its data arrives.
        assertTrue(AppHarness.waitFor(() -> banner.getChildCount() > 0, 5000));
        banner.getChildAt(0).performClick();
        AppHarness.pump(200);
        assertEquals(NewsTopicActivity.class.getName(), MiscRun.next(main).getComponent().getClassName());

        // Leaving and coming back within the hour keeps the page; with the stored time an hour
        // older it loads again.
        String key = "discovery_fragment_refresh_threhold_time";
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        // The page stores its load time once it has loaded; the test waits for that before
        // changing it.
        assertTrue(AppHarness.waitFor(() -> prefs.getLong(key, 0) > 0, 5000));
        AppHarness.server().clearReceived();
        leaveAndComeBack(main);
        // Coming back within the hour must not ask for the banner again.
        assertTrue(AppHarness.server().received("/api/v2/infostream/banner.json").isEmpty());
        // commit writes at once, so the older time is in place before the next resume reads it.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - 3600000L).commit();
        leaveAndComeBack(main);
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/v2/infostream/banner.json").isEmpty(), 5000));
    }

    /**
     * Calls only the pause and resume callbacks, without stop, then pumps a second so any reload
     * has time to start and reach the server.
     */
    private static void leaveAndComeBack(Activity activity) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppHarness.pump(1000);
    }

    /** The fill-in intent a row's RemoteViews carries for its click, as the home screen sends it. */
    private static Intent fillInIntent(RemoteViews views) {
        try {
            java.lang.reflect.Field actions = RemoteViews.class.getDeclaredField("mActions");
            actions.setAccessible(true);
            for (Object action : (List<?>) actions.get(views)) {
                Intent found = intentIn(action, 2);
                if (found != null) {
                    return found;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * Walks the object's class and its superclasses, skipping static and primitive fields, and
     * returns the first field whose value is an Intent. Field values whose class name starts with
     * android.widget.RemoteViews are searched the same way with depth lowered by one, so a depth
     * of 0 stops any further nesting. Anything else, such as strings or lists, is not entered.
     */
    private static Intent intentIn(Object o, int depth) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(o);
                if (v instanceof Intent) {
                    return (Intent) v;
                }
                if (v != null && depth > 0 && v.getClass().getName().startsWith("android.widget.RemoteViews")) {
                    Intent found = intentIn(v, depth - 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The widget lists the feed's items; tapping one opens its detail page through StartActivity;
     * the refresh rate chosen sets the next alarm.
     */
    @Test
    public void widgetListsFeedOpensDetailAndKeepsRefreshRate() {
        Activity main = MiscRun.launch();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Widget id 7 identifies the widget whose row views the factory builds.
        Intent bind = new Intent(app, NewsWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        NewsWidgetService service = Robolectric.buildService(NewsWidgetService.class, bind).create().get();
        // onBind is called first, as a real bind would, before the factory is asked for.
        service.onBind(bind);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(bind);
        // The factory's item count fills asynchronously from the feed.
        assertTrue(AppHarness.waitFor(() -> factory.getCount() > 0, 8000));
        // Applying the row's RemoteViews inflates real views, so its first text can be read as the
        // title.
        View item = factory.getViewAt(0).apply(app, new android.widget.FrameLayout(app));
        String title = AppHarness.texts(item).get(0);
        Intent fillIn = fillInIntent(factory.getViewAt(0));
        Intent click = new Intent("io.topstory.news.action.WIDGET_LAUNCH_INTENT").setClass(app, NewsWidgetProvider.class);
        // With flags 0, fillIn merges the row's extras in and sets only fields the click intent
        // lacks, as a home screen does on a row click.
        click.fillIn(fillIn, 0);
        // The provider gets the click broadcast directly and hands it on to StartActivity.
        new NewsWidgetProvider().onReceive(app, click);
        Activity top = AppHarness.follow(main, 3000);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
        List<StandInServer.Received> read = AppHarness.server().received("/api/v2/infostream/weibo.json");
        // The wid of the last weibo request is looked up in the server's store; its title must
        // equal the tapped row's, tying the detail page opened to that row.
        assertEquals(title, AppHarness.server().store().item(Long.parseLong(read.get(read.size() - 1).query().get("wid"))).title);

        Activity rate = Robolectric.buildActivity(WidgetRefreshRateActivity.class).setup().get();
        ListView rates = (ListView) rate.findViewById(R.id.customlistview);
        // The second row is chosen, which must store a refresh rate of 3.
        rates.performItemClick(rates.getChildAt(1), 1, 1);
        rate.findViewById(R.id.activity_relativelayout_btncancelconfirm_antistickyview_ok).performClick();
        assertEquals(3, AppSettings.getInstance().getRefreshRate());
        // Counts refresh broadcasts sent so far, so the wait below can tell when a new one has
        // gone out.
        java.util.function.IntSupplier refreshes = () -> (int) Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "io.topstory.news.action.WIDGET_REFRESH_DATA".equals(sent.getAction())).count();
        int refreshed = refreshes.getAsInt();
        long before = System.currentTimeMillis();
        // A fresh service started with flags 0 and start id 2 schedules the next widget refresh.
        Robolectric.buildService(NewsWidgetService.class).create().startCommand(0, 2);
        // The widget's own alarm: the daily pull's may come earlier.
        long at = Shadows.shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(alarm -> new android.content.ComponentName(app, NewsWidgetService.class)
                        .equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent()))
                .findFirst().get().triggerAtTime;
        // With rate 3 the alarm must fall about 3 hours ahead: at minus before near 10,800,000 ms,
        // within one minute.
        assertTrue(String.valueOf(at - before), Math.abs(at - before - 3 * 3600000L) < 60000L);
        // The load this start began ends here: its callback, left over, would run in the next test's app.
        assertTrue(AppHarness.waitFor(() -> refreshes.getAsInt() > refreshed, 5000));
    }
}
