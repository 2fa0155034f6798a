/*
 * Checks the app's ad paths end to end under Robolectric. Each test edits what the harness's
 * server holds (ad config, splash list, silent app) and launches through AppHarness. It then
 * asserts on app singletons, preferences, views or what the server received. Server state outlives
 * a test, so every test that changes it puts an empty value back in a finally block. Before each
 * test, returningUser prepares the en_SA edition.
 */
package io.topstory.news.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;

import io.topstory.news.AppEnvironment;
import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertDisplayTracker;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.silentapp.SilentAppView;
import io.topstory.news.view.PullToRefreshListView;
import io.topstory.now.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Map;

/** Ads from the app's start: the ad config, the start page, lists without fill, ad reports, the silent app. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void returningUser() {
        AppHarness.returningUser("en_SA");
    }

    @Test
    public void adConfigFromTheServerDecidesTheSourcesOfEachPlacement() throws Exception {
        // The object held returns is changed in place, which is why the finally block puts an
        // empty privilege back for later tests.
        JSONObject config = AppHarness.server().store().held("ad_config");
        config.put("privilege", new JSONObject().put("news_list", new JSONArray().put("admob").put("facebook")));
        try {
            AppHarness.launch(AppHarness.launcherIntent());
            // The config reports the sources for the native news-list placement in the order the
            // server's array lists them.
            assertArrayEquals(new String[] {"admob", "facebook"},
                    AdvertConfig.getInstance().getPlacementValues(AdType.NEWS_LIST_NATIVE));
            // A placement the server names no sources for reads as null, not as an empty array.
            assertEquals(null, AdvertConfig.getInstance().getPlacementValues(AdType.BOTTOM_FLOATING));
            // The downloaded config is also kept under advert_config in default preferences, so
            // finding one source name there proves it was saved.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("advert_config", "").contains("admob"));
        } finally {
            config.put("privilege", new JSONObject());
        }
    }

    @Test
    public void startPageWithoutAdFillGoesOnToTheNewsListWithoutAds() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(top.getClass().getName(), top instanceof MainActivity);
        AbsListView list = AppHarness.find(top.getWindow().getDecorView(), PullToRefreshListView.class);
        assertNotNull(list);
        // Waits up to 3000 ms for the list to fill; checking at once would loop over an empty
        // adapter and pass without testing anything.
        assertTrue(AppHarness.waitFor(() -> list.getCount() > 0, 3000));
        // No item may be an advert model, since no placement was given a source.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(String.valueOf(list.getAdapter().getItem(i)),
                    list.getAdapter().getItem(i) instanceof io.topstory.news.advert.model.BaseAdvertNews);
        }
        // The literal ids the ad code reads resolve to resources of their type.
        Resources res = top.getResources();
        assertEquals("id", res.getResourceTypeName(2131624352));
        assertEquals("bool", res.getResourceTypeName(2131296284));
        assertEquals("bool", res.getResourceTypeName(2131296260));
    }

    @Test
    public void splashAdKeptFromTheServerShowsAndItsClickOpensMainWithItsUrl() throws Exception {
        JSONObject config = AppHarness.server().store().held("ad_config");
        // Only the splash placement gets a source in this test.
        config.put("privilege", new JSONObject().put("splash", new JSONArray().put("local")));
        // The entry runs from time 0 to one day (86400 s) after now, in seconds, so it is current
        // for the whole test; its image is served from the harness server's host.
        AppHarness.server().ads().setSplash(new JSONArray().put(new JSONObject().put("id", "s1").put("start_time", 0)
                .put("end_time", System.currentTimeMillis() / 1000 + 86400).put("show_time", 3)
                .put("image_url", new JSONArray().put("http://" + AppHarness.server().host() + "/img/splash1m.png"))
                .put("action_url", "topstory://tab/0")));
        try {
            AppHarness.launch(AppHarness.launcherIntent()); // keeps the ad config
            AppHarness.launch(AppHarness.launcherIntent()); // the splash path keeps the server's splash list
            // The splash config file is written in the background, so its length is polled for up
            // to 3000 ms before the start page opens again.
            assertTrue(AppHarness.waitFor(() -> AppEnvironment.getInstance().getSplashScreenConfigFile().length() > 0, 3000));

            Activity start = AppHarness.launchStart(AppHarness.launcherIntent());
            View splash = start.findViewById(R.id.img_start_page);
            // The test takes an attached click listener as the sign that the splash image is
            // showing.
            assertTrue(AppHarness.waitFor(splash::hasOnClickListeners, 3000));
            assertTrue(AppEnvironment.getInstance().getSplashScreenFile("s1").isFile());
            splash.performClick();
            AppHarness.pump(100);
            // peekNextStartedActivity reads the started intent without taking it off Robolectric's
            // queue; it must target MainActivity and carry the action_url as splash_url.
            Intent main = shadowOf(start).peekNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("topstory://tab/0", main.getStringExtra("splash_url"));
        } finally {
            config.put("privilege", new JSONObject());
            // Clears the splash list as well as the privilege, so later launches find no splash to
            // keep.
            AppHarness.server().ads().setSplash(new JSONArray());
        }
    }

    @Test
    public void adImpressionReachesTheStatisticsServer() {
        AppHarness.launch(AppHarness.launcherIntent());
        // Counts the reports already received, so get(before) below is the first report sent after
        // this point.
        int before = AppHarness.server().ads().adStatistics().size();
        AdvertDisplayTracker.report(new AdvertEvent(1, AdvertDisplayTracker.placementCode(AdType.BOTTOM_FLOATING), 2, "en"));
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().ads().adStatistics().size() > before, 3000));
        Map<String, String> sent = AppHarness.server().ads().adStatistics().get(before);
        assertEquals("1", sent.get("occasion"));
        assertEquals("1", sent.get("ad_type"));
        // The form carries the strings 1, 1 and 2 for occasion, ad_type and ad_source.
        assertEquals("2", sent.get("ad_source"));
    }

    @Test
    public void silentAppIsDownloadedOnWifiAndShown() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow is made to report a connected Wi-Fi network, because the silent
        // app is fetched on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHarness.server().ads().setSilentApp(new JSONObject().put("ad_package_name", "com.example.silent")
                .put("download_url", "/apk/com.example.silent.apk").put("title", "Silent").put("description", "An app"));
        try {
            Activity top = AppHarness.launch(AppHarness.launcherIntent());
            // The download is expected in the silent APK directory under the file name from
            // download_url.
            File apk = new File(AppEnvironment.getInstance().getSilentApkDir(), "com.example.silent.apk");
            // The fetch runs in the background: the test waits up to 5000 ms for the file, then up
            // to 3000 ms for the view that shows the app.
            assertTrue(AppHarness.waitFor(apk::isFile, 5000));
            assertTrue(AppHarness.waitFor(() -> AppHarness.find(top.getWindow().getDecorView(), SilentAppView.class) != null, 3000));
        } finally {
            AppHarness.server().ads().setSilentApp(new JSONObject());
        }
    }
}
