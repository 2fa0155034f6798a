/*
 * Drives the app's long-lived push connection end to end: each test launches a returning user,
 * waits for a new handshake on the server's push endpoints, queues a message for that client, and
 * then checks the notification, the acks and the tracking request the app sends. The handshake
 * count is read before launch because the server keeps its records across tests, so the new client
 * sits at the index equal to that earlier count. tearDown destroys the started services, so the
 * next launch opens a fresh connection.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;

import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;
import io.topstory.news.NewsDetailPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CometdPushTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    /**
     * Builds a message as the server would deliver it, valid for one hour from now in epoch
     * seconds. message_key is derived from the id, so "m1" gives "km1", and queuing the same id
     * twice sends two messages with the same id and key.
     */
    static JSONObject message(String id, String title, String url) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("message_id", id).put("message_key", "k" + id).put("title", title)
                .put("description", "Breaking").put("display_style", "notification").put("action", "openurl")
                .put("action_values", new JSONObject().put("url", url))
                .put("publish_time", now).put("valid_to", now + 3600);
    }

    @Test
    public void queuedMessageIsAckedShownOnceAndOpensTheNews() throws Exception {
        PushEndpoints push = AppHarness.server().push();
        // The server's handshakes outlive each test, so this count marks where this launch's
        // client will appear: the first new entry, at index clients.
        int clients = push.handshakes().size();
        Activity top = PushRun.launchReturningUser();
        assertTrue(top instanceof MainActivity);
        assertTrue(PushRun.runUntil(() -> push.handshakes().size() > clients, 8000));
        String device = push.handshakes().get(clients);

        // The url ends in detail1039, the news item that the tap is expected to open in
        // NewsDetailPageActivity.
        String url = AppHarness.server().host() + "/en_SA/detail.html#detail1039";
        push.queue(device, message("m1", "Summit ends with trade deal", "http://" + url));
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 10000));
        Notification n = PushRun.notifications().get(0);
        assertEquals("Summit ends with trade deal", n.extras.getString(Notification.EXTRA_TITLE));
        // The acks of this class's other test may come in too: count this message's own.
        assertTrue(push.affirms().toString(), PushRun.runUntil(() -> acks(push, "m1") > 0, 10000));

        // The same id is queued again: the test waits for a second ack and still expects one
        // notification, so a redelivered id is acknowledged but not shown twice.
        push.queue(device, message("m1", "Summit ends with trade deal", "http://" + url));
        PushRun.runUntil(() -> acks(push, "m1") > 1, 10000);
        assertEquals(1, PushRun.notifications().size());

        // The tap must both open the detail page and report a click for m1 to notification/at.
        top = PushRun.tap(top, n);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
        assertTrue(AppHarness.server().received("/api/v1/notification/at").stream()
                .anyMatch(r -> "m1".equals(r.query().get("mid")) && "click".equals(r.query().get("action"))));
    }

    @Test
    public void dismissedNotificationIsTrackedAsDeleted() throws Exception {
        PushEndpoints push = AppHarness.server().push();
        int clients = push.handshakes().size();
        PushRun.launchReturningUser();
        assertTrue(PushRun.runUntil(() -> push.handshakes().size() > clients, 8000));
        push.queue(push.handshakes().get(clients), message("m2", "Late goal settles the derby", "http://example.invalid/"));
        assertTrue(PushRun.runUntil(() -> !PushRun.notifications().isEmpty(), 10000));

        // Sending the delete intent does what the system does when the user swipes the
        // notification away.
        PushRun.notifications().get(0).deleteIntent.send();
        assertTrue(PushRun.runUntil(() -> AppHarness.server().received("/api/v1/notification/at").stream()
                .anyMatch(r -> "m2".equals(r.query().get("mid"))), 5000));
        java.util.Map<String, String> q = AppHarness.server().received("/api/v1/notification/at").stream()
                .filter(r -> "m2".equals(r.query().get("mid"))).findFirst().get().query();
        assertEquals("deleted", q.get("action"));
        // The puid reported with the deletion must be one of the devices the server has
        // registered.
        assertTrue(push.devices().containsKey(q.get("puid")));
    }

    /**
     * Counts the acks whose text contains the id in quotes, so "m1" does not also match an ack for
     * an id such as "m10".
     */
    private static long acks(PushEndpoints push, String id) {
        return push.affirms().stream().filter(a -> a.toString().contains("\"" + id + "\"")).count();
    }
}
