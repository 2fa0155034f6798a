/*
 * Tests the scheduled pull. On launch the app fetches schedule.json, whose did query value is the
 * key the server queues alerts under. The first test fires the SchedulePullReceiver alarm and
 * expects the queued alert as a notification. The second makes the pull fail by changing the
 * server hosts property, then checks that a connectivity change repeats the pull and shows the
 * alert. It also checks that, once a pull has succeeded, a further change sends no pull.json. The
 * pull_message_success flag in the default preferences links the failure to the retry.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import io.topstory.news.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulePullTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void pullAlarmFetchesAlertsIntoANotification() throws Exception {
        // Counted before launch because the server keeps requests from earlier tests.
        int fetches = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v2/infostream/schedule.json").size() > fetches, 5000));
        String did = PushRun.last("/api/v2/infostream/schedule.json").query().get("did");
        AppHarness.server().push().queueAlert(did, new JSONObject().put("id", "1039").put("alert", "Summit ends with trade deal")
                .put("description", "Leaders agree on tariffs.").put("type", "news").put("url", "http://example.invalid/"));
        AppHarness.pump(200);

        // At least one pull alarm must be scheduled by now; every matching alarm is fired.
        assertTrue(PushRun.fireAlarms("SchedulePullReceiver") > 0);
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 8000));
        assertEquals("Summit ends with trade deal", PushRun.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void failedPullRetriesOnConnectivityChangeOnlyUntilItSucceeds() throws Exception {
        int fetches = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v2/infostream/schedule.json").size() > fetches, 5000));
        String did = PushRun.last("/api/v2/infostream/schedule.json").query().get("did");
        android.content.SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());

        // The pull alarm fires while the server can't be reached: every attempt fails.
        String hosts = System.getProperty(standin.StandInServer.HOSTS_PROPERTY);
        System.setProperty(standin.StandInServer.HOSTS_PROPERTY, "127.0.0.1=127.0.0.1:1");
        try {
            assertTrue(PushRun.fireAlarms("SchedulePullReceiver") > 0);
            // The default of true means an unset flag does not pass as a failure: the app must
            // write false.
            assertTrue(PushRun.runUntil(() -> !prefs.getBoolean("pull_message_success", true), 8000));
        } finally {
            System.setProperty(standin.StandInServer.HOSTS_PROPERTY, hosts);
        }
        // A failed pull must show nothing.
        assertTrue(PushRun.notifications().isEmpty());

        // The network comes back: the pull is made again and its alert shown.
        AppHarness.server().push().queueAlert(did, new JSONObject().put("id", "1039").put("alert", "Summit ends with trade deal")
                .put("description", "Leaders agree on tariffs.").put("type", "news").put("url", "http://example.invalid/"));
        // A plain broadcast with this action reaches the registered receiver, and the earlier
        // failure is what makes it pull again.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 8000));
        assertEquals("Summit ends with trade deal", PushRun.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The default of false here means only an explicit success passes.
        assertTrue(PushRun.runUntil(() -> prefs.getBoolean("pull_message_success", false), 5000));

        // Once a pull has succeeded, a connectivity change pulls nothing (pulls still on their way
        // land first).
        PushRun.runUntil(() -> false, 1000);
        int pulls = AppHarness.server().received("/api/infostream/pull.json").size();
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        PushRun.runUntil(() -> false, 1000);
        // The pull.json count must be unchanged across the second broadcast.
        assertEquals(pulls, AppHarness.server().received("/api/infostream/pull.json").size());
    }
}
