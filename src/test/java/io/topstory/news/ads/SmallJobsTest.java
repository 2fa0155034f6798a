/*
 * Tests jobs the app runs around start and resume. Each test launches through AppHarness and moves
 * the platform through Robolectric shadows or preferences. It then asserts on views, alarms,
 * broadcasts, files or the requests the harness's server received. The helpers at the end walk the
 * view tree: views collects every descendant of a type, and tapStripTab, funnyWithPlay and
 * funnyList use it to reach the Funny tab's items. Tests that change server state or a system
 * property restore it in a finally block.
 */
package io.topstory.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.FunnyNewsContentView;
import io.topstory.news.view.GooglePlayRateView;
import io.topstory.now.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The smaller jobs that run from the start: server notice, auto-exit, rate prompt, install activation, reachable-host check, uninstall watcher, launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {

    @Before
    public void returningUser() {
        AppHarness.returningUser("en_SA");
    }

    @Test
    public void serverNoticeShowsOnlyWhileTheServerReportsAnError() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        // With the normal server status the notice starts hidden.
        assertEquals(View.GONE, top.findViewById(R.id.server_notice).getVisibility());

        // The status is set per edition, and en_SA is the edition the @Before step chose.
        AppHarness.server().ads().setStatus("en_SA", "error");
        try {
            // A fresh launch makes the app read the status again.
            top = AppHarness.launch(AppHarness.launcherIntent());
            View notice = top.findViewById(R.id.server_notice);
            assertTrue(AppHarness.waitFor(() -> notice.getVisibility() == View.VISIBLE, 3000));
        } finally {
            AppHarness.server().ads().setStatus("en_SA", "ok");
        }
    }
    @Test
    public void leavingTheAppSetsTheExitAlarmTwoHoursOutAndComingBackCancelsIt() {
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        // The instrumentation runs pause and resume directly, without finishing the activity.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        android.app.AlarmManager alarms = (android.app.AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        // The time taken before the pause bounds the trigger: it must lie between paused plus two
        // hours (7200000 ms) and now plus two hours.
        long paused = System.currentTimeMillis();
        instrumentation.callActivityOnPause(main);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm exit = exitAlarm(alarms);
        assertTrue(exit.getTriggerAtMs() >= paused + 7200000L && exit.getTriggerAtMs() <= System.currentTimeMillis() + 7200000L);
        // The alarm's pending intent must target ExitReceiver.
        assertEquals(io.topstory.news.refresh.ExitReceiver.class.getName(),
                shadowOf(exit.operation).getSavedIntent().getComponent().getClassName());

        instrumentation.callActivityOnResume(main);
        // After resume no scheduled alarm carries the exit action.
        assertEquals(null, exitAlarm(alarms));
    }

    /**
     * Returns the first scheduled alarm whose pending intent carries the exit action, or null;
     * alarms with no operation are skipped.
     */
    private static org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm exitAlarm(android.app.AlarmManager alarms) {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "io.topstory.news.action.EXIT_APP".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void rateOfferShowsOnTheNextResumeAndRateOpensTheStorePage() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These three values mark the rate helper as due; the offer is expected on the next
        // resume, not at launch.
        prefs.edit().putInt("user_notice_order_type", 1).putInt("user_notice_helper_type", 1)
                .putBoolean("need_to_show_rate_helper", true).commit();
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // Gives the work posted by the resume 100 ms to show the view.
        AppHarness.pump(100);
        GooglePlayRateView rate = AppHarness.find(main.findViewById(R.id.frame), GooglePlayRateView.class);
        assertEquals(View.VISIBLE, rate.getVisibility());
        // Showing the offer once raises rate_helper_showed_count to 1.
        assertEquals(1, prefs.getInt("rate_helper_showed_count", 0));

        // A store app handles market links on a device.
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        store.isDefault = true;
        String marketUrl = "market://details?id=io.topstory.now";
        // Registers the store activity for exactly this market intent, so starting it finds a
        // target.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(marketUrl)), store);
        rate.findViewById(R.id.google_play_rate_ok).performClick();
        assertEquals(View.GONE, rate.getVisibility());
        assertTrue(prefs.getBoolean("rate_helper_ok_clicked", false));
        // getNextStartedActivity takes the intent off the queue; the app wraps the market intent
        // in a chooser, so the market URL is read from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(marketUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void installReferrerActivatesOnceWithItsChannel() {
        // The store's broadcast reaches the manifest's receiver while the app starts (Robolectric
        // hands this one to no manifest receiver: delivered as the system does).
        Activity start = AppHarness.launchStart(AppHarness.launcherIntent());
        new io.topstory.news.analytics.AnalyticsReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER")
                        .putExtra("referrer", "channel_id=ABC&cm_subid=12&utm_campaign=spring"));
        // Waits up to 5000 ms for the activation request; the form below comes from the first one.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/promotion/active.json").isEmpty(), 5000));
        java.util.Map<String, String> form = formOf(AppHarness.server().received("/api/promotion/active.json").get(0).body());
        // Worked from this referrer: channel_id ABC and cm_subid 12 become afabc_12, and the whole
        // referrer string is sent as ref.
        assertEquals("afabc_12", form.get("channel_id"));
        assertEquals("channel_id=ABC&cm_subid=12&utm_campaign=spring", form.get("ref"));

        // The main screen's own delayed activation finds the install already activated.
        AppHarness.follow(start, 8000);
        // Exactly one activation: the later path must see the first one and post nothing.
        assertEquals(1, AppHarness.server().received("/api/promotion/active.json").size());
    }

    /**
     * Splits a URL-encoded form body into a map, splitting each pair at its first equals sign. A
     * pair with no equals sign maps to an empty string, a repeated key keeps its last value, and
     * an empty body yields one entry with an empty key. Example: a=1&b=x%3Dy gives {a=1, b=x=y}.
     */
    private static java.util.Map<String, String> formOf(String body) {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(java.net.URLDecoder.decode(kv[0], java.nio.charset.StandardCharsets.UTF_8),
                    kv.length > 1 ? java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    @Test
    public void startVerifiesThatTheConfiguredHostIsReachable() {
        AppHarness.launch(AppHarness.launcherIntent());
        // The reachability check shows on the server as a tabs request whose query carries
        // verify=true.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/v2/infostream/tabs.json").stream()
                .anyMatch(r -> "true".equals(r.query().get("verify"))), 5000));
    }

    @Test
    public void whenTheHostIsBlockedStartKeepsAVerifiedIpFromTheCrawledPages() throws Exception {
        // The crawl pages are read where res names them (127.0.0.1:8790); they list 127.0.0.2.
        standin.StandInServer pages;
        try {
            // The port is fixed because the crawl addresses come from resources; a busy port fails
            // with this message, not with a bare IOException.
            pages = standin.StandInServer.start(8790);
        } catch (java.io.IOException e) {
            throw new AssertionError("port 8790 must be free for the crawl pages", e);
        }
        int port = AppHarness.server().port();
        // Keeps the host mapping, so the finally block can put it back for later tests.
        String hosts = System.getProperty(standin.StandInServer.HOSTS_PROPERTY);
        int blocked;
        // Binding port 0 and closing the socket at once yields a port nothing listens on, so
        // requests to the configured host fail.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            blocked = socket.getLocalPort();
        }
        try {
            pages.ads().setGfwIp("127.0.0.2");
            // The configured host reaches nothing; the crawled address reaches the server.
            System.setProperty(standin.StandInServer.HOSTS_PROPERTY, "127.0.0.1=127.0.0.1:" + blocked
                    + ",127.0.0.2=127.0.0.1:" + port + "," + standin.StandInServer.literalHosts(port));
            // Clears earlier requests, so the verify check below can only match a request made
            // through the crawled address.
            AppHarness.server().clearReceived();
            AppHarness.launch(AppHarness.launcherIntent());
            android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // The crawled address is stored under _pref_gfw_first_ip once it has been chosen; the
            // test polls for it for up to 5000 ms.
            assertTrue(AppHarness.waitFor(() -> "127.0.0.2".equals(prefs.getString("_pref_gfw_first_ip", "")), 5000));
            // The app must have read the first crawl page from the page server.
            assertTrue(!pages.received("/gfw/ip1.html").isEmpty());
            assertTrue(AppHarness.server().received("/api/v2/infostream/tabs.json").stream()
                    .anyMatch(r -> "true".equals(r.query().get("verify"))));
        } finally {
            // Restores the property even when an assertion fails, and stops the page server so
            // port 8790 is free again.
            System.setProperty(standin.StandInServer.HOSTS_PROPERTY, hosts);
            pages.stop();
        }
    }

    @Test
    public void startPreparesTheUninstallWatchServerWhenABrowserIsThere() {
        // Robolectric has no browser; a device has one for the feedback page.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        browser.isDefault = true;
        // A default handler for a browsable VIEW of a web URL makes a browser appear installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.google.com"))
                        .addCategory(Intent.CATEGORY_BROWSABLE), browser);
        AppHarness.launch(AppHarness.launcherIntent());
        // The watcher must exist under the app's files as watch_server and be executable; both are
        // polled for up to 5000 ms.
        java.io.File server = RuntimeEnvironment.getApplication().getFileStreamPath("watch_server");
        assertTrue(AppHarness.waitFor(() -> server.exists() && server.canExecute(), 5000));
    }

    @Test
    public void launchClearsTheLauncherBadgeOnSamsung() {
        // ShadowBuild sets the manufacturer string the badge code checks, and a stored count of 3
        // gives it something to clear.
        ShadowBuild.setManufacturer("samsung");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("desktop_icon_badge_number", 3).commit();
        AppHarness.launch(AppHarness.launcherIntent());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The badge update broadcast must carry badge_count 0, and the stored count must drop to 0
        // as well.
        assertTrue(sent.stream().anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())
                && i.getIntExtra("badge_count", -1) == 0));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("desktop_icon_badge_number", -1));
    }

    @Test
    public void playOnAFunnyGifDownloadsItIntoTheCacheAndShowsIt() throws Exception {
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        // A one-element array lets the lambda below store the view it finds, since a captured
        // local must be effectively final.
        FunnyNewsContentView[] gif = new FunnyNewsContentView[1];
        tapStripTab(main, "Funny");
        // The still is shown with the GIF's size and a play button.
        assertTrue(AppHarness.waitFor(() -> (gif[0] = funnyWithPlay(main.getWindow().getDecorView())) != null, 8000));
        gif[0].findViewById(R.id.play_button).performClick();
        View movie = gif[0].findViewById(R.id.gif);
        assertTrue(AppHarness.waitFor(() -> movie.getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, gif[0].findViewById(R.id.image).getVisibility());
        // The GIF may sit in a subdirectory of the FunnyNews cache dir, so find searches the whole
        // tree by file name.
        java.io.File saved = find(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "FunnyNews"),
                "img991_0.gif");
        assertTrue(saved != null);
        // The cached bytes must equal exactly what the server sent.
        org.junit.Assert.assertArrayEquals(standin.StandInServer.GIF, java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void anImageTheServerDoesNotHaveIsReportedToTheParseServer() {
        // Counts ImageError reports that name n990_0; a Supplier lets the count be taken again
        // after the scroll.
        java.util.function.Supplier<Long> reports = () -> AppHarness.server().received("/parse/classes/ImageError").stream()
                .filter(r -> r.body().contains("n990_0")).count();
        long before = reports.get();
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        tapStripTab(main, "Funny");
        assertTrue(AppHarness.waitFor(() -> funnyList(main) != null, 8000));
        // The item without its image is further down the list.
        funnyList(main).setSelection(funnyList(main).getCount() - 1);
        assertTrue(AppHarness.waitFor(() -> reports.get() > before, 8000));
        String body = AppHarness.server().received("/parse/classes/ImageError").stream()
                .filter(r -> r.body().contains("n990_0")).reduce((a, b) -> b).get().body();
        // The report must mark an io error and carry the 404 status.
        assertTrue(body, body.contains("\"error_type\":\"io\"") && body.contains("404"));
    }

    /**
     * Clicks the parent of the label whose text matches, pumps 300 ms so the tab switch runs, and
     * throws if no label matches.
     */
    private static void tapStripTab(Activity main, String name) {
        for (View label : views(main.getWindow().getDecorView(), TextView.class)) {
            if (label.getId() == R.id.label_text && name.contentEquals(((TextView) label).getText())) {
                ((View) label.getParent()).performClick();
                AppHarness.pump(300);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * Returns the first shown content view whose play button is visible, that is, a still not yet
     * played, or null.
     */
    private static FunnyNewsContentView funnyWithPlay(View root) {
        for (FunnyNewsContentView content : views(root, FunnyNewsContentView.class)) {
            if (content.isShown() && content.findViewById(R.id.play_button).getVisibility() == View.VISIBLE) {
                return content;
            }
        }
        return null;
    }

    /**
     * The list is the parent of the first shown funny item; the result is null while no item is
     * shown.
     */
    private static android.widget.AdapterView<?> funnyList(Activity main) {
        for (io.topstory.news.FunnyNewsItemView item : views(main.getWindow().getDecorView(), io.topstory.news.FunnyNewsItemView.class)) {
            if (item.isShown()) {
                return (android.widget.AdapterView<?>) item.getParent();
            }
        }
        return null;
    }

    /**
     * Walks the tree depth-first, parent before children, and includes view itself when it
     * matches.
     */
    private static <T extends View> List<T> views(View view, Class<T> cls) {
        List<T> out = new java.util.ArrayList<>();
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((android.view.ViewGroup) view).getChildAt(i), cls));
            }
        }
        return out;
    }

    /**
     * Searches the tree depth-first by file name; a null from listFiles (the directory is missing
     * or is not a directory) gives null.
     */
    private static java.io.File find(java.io.File dir, String name) {
        java.io.File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            java.io.File found = files[i].isDirectory() ? find(files[i], name) : name.equals(files[i].getName()) ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
