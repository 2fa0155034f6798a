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
        int fetches = AppHarness.server().received("/api/v2/infostream/schedule.json").size();
        PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v2/infostream/schedule.json").size() > fetches, 5000));
        String did = PushRun.last("/api/v2/infostream/schedule.json").query().get("did");
        AppHarness.server().push().queueAlert(did, new JSONObject().put("id", "1039").put("alert", "Summit ends with trade deal")
                .put("description", "Leaders agree on tariffs.").put("type", "news").put("url", "http://example.invalid/"));
        AppHarness.pump(200);

        assertTrue(PushRun.fireAlarms("SchedulePullReceiver") > 0);
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 8000));
        assertEquals("Summit ends with trade deal", PushRun.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
