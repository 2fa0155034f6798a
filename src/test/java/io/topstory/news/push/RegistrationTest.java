/*
 * Covers how the app registers with the push server and keeps its push user id. The first test
 * waits until the server knows the id stored in gcm_push_store, then checks the app id and package
 * the device reported. The second switches push off and on from settings and expects the server to
 * record status 1 and then 0 for the same id. It then backdates the last update past the stored
 * interval and relaunches, expecting a fresh update.json that keeps the id.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.topstory.news.AppHarness;
import io.topstory.news.settings.NewsSettingsActivity;
import io.topstory.news.settings.SettingsTest;
import io.topstory.now.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void startRegistersTheDeviceAndKeepsThePushUserId() {
        PushRun.launchReturningUser();
        PushEndpoints push = AppHarness.server().push();
        // The stored id is read again on every check, since it stays empty until registration
        // answers.
        assertTrue(PushRun.runUntil(() -> push.devices().containsKey(RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE).getString("push_user_id", "")), 8000));
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE)
                .getString("push_user_id", null);
        Map<String, String> device = push.devices().get(kept);
        assertEquals("news_push_app", device.get("app_id"));
        assertEquals("io.topstory.now", device.get("pn"));
    }

    @Test
    public void settingsToggleReportsPushStateAndTheIntervalBringsAnUpdateKeepingTheUserId() {
        android.app.Activity main = PushRun.launchReturningUser();
        PushEndpoints push = AppHarness.server().push();
        assertTrue(PushRun.runUntil(() -> push.devices().containsKey(PushRun.pushUserId()), 8000));
        String puid = PushRun.pushUserId();
        NewsSettingsActivity settings = (NewsSettingsActivity) SettingsTest.tapMeItem(main, R.drawable.settings);

        // Off, then on again: each switch reaches update.json with the kept push user id.
        SettingsTest.tapPreference(settings, "push_notification");
        // After the first tap the server must hold status "1" for this id, and after the second
        // tap status "0".
        assertTrue(PushRun.runUntil(() -> "1".equals(push.devices().get(puid).get("status")), 5000));
        SettingsTest.tapPreference(settings, "push_notification");
        assertTrue(PushRun.runUntil(() -> "0".equals(push.devices().get(puid).get("status")), 5000));
        assertEquals(puid, PushRun.pushUserId());

        // The server's request interval has passed since the last update: the next start updates.
        int updates = AppHarness.server().received("/api/v1/notification/userdevice/update.json").size();
        android.content.SharedPreferences store = RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE);
        // 86400000 ms is one day. The stored interval is asserted, so the backdating below is
        // known to exceed it.
        assertEquals(86400000L, store.getLong("update_interval", 0));
        // Backdated by one day plus one minute, so the interval passed 60 s ago.
        store.edit().putLong("last_update_time", System.currentTimeMillis() - 86400000L - 60000L).commit();
        // Services are stopped so that the relaunch starts them anew, as a fresh app start would.
        PushRun.stopServices();
        PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v1/notification/userdevice/update.json")
                .stream().skip(updates).anyMatch(r -> r.body().contains("ppt=") && r.body().contains("puid=" + puid)), 8000));
        assertEquals(puid, PushRun.pushUserId());
        // The update must have reset last_update_time to within the last minute.
        assertTrue(store.getLong("last_update_time", 0) > System.currentTimeMillis() - 60000L);
    }
}
