/*
 * Checks the pull path that MainActivity's delayed message check sets up. After registration the
 * test queues a message for the stored push user id and skips the 30 s delay. It then waits for
 * message.json and for the pull store's check time, fires the check alarm and expects the pulled
 * message as a notification. The alarm is fired only after the check time is written, because that
 * first pass must run before the alarm's check can pull.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import io.topstory.news.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MessageCheckTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void checkAlarmPullsQueuedMessagesIntoANotification() throws Exception {
        // Counted before launch because the server keeps requests from earlier tests, so only a
        // larger count proves a check from this launch.
        int checks = AppHarness.server().received("/api/infostream/message.json").size();
        PushRun.launchReturningUser();
        PushEndpoints push = AppHarness.server().push();
        assertTrue(PushRun.runUntil(() -> push.devices().containsKey(PushRun.pushUserId()), 8000));
        push.queuePull(PushRun.pushUserId(), CometdPushTest.message("p1", "Pulled news", "http://example.invalid/"));
        // MainActivity starts the message check 30 s after launch: message.json, then the check alarm.
        // The 30 s pass at once rather than 50 ms a pump, which a loaded machine may not reach in time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/infostream/message.json").size() > checks, 15000));
        // That check's first pass only marks the pull store (a loaded machine may take long to write
        // its check time first); the alarm's check then pulls.
        android.content.SharedPreferences store = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm_push_store", android.content.Context.MODE_PRIVATE);
        assertTrue(PushRun.runUntil(() -> store.getLong("last_message_time", 0) != 0, 15000));

        // Exactly one C2DMService alarm is expected; firing it runs the check that pulls.
        assertEquals(1, PushRun.fireAlarms("C2DMService"));
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 15000));
        assertEquals("Pulled news", PushRun.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The pull must ask with the same push user id that the app stored at registration.
        assertEquals(PushRun.pushUserId(), PushRun.last("/api/v1/notification/messages.json").query().get("puid"));
    }
}
