/*
 * Feeds the app broadcasts in the Parse push format and checks what the receivers registered from
 * the manifest make of them. A news push sent twice must show a single notification whose tap
 * opens the detail page. An onlineConfig push must change app state without any notification, even
 * when push notifications are off. The broadcasts only arrive because PushRun.launchReturningUser
 * registers the receivers, so each test launches first.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import io.topstory.news.AppHarness;
import io.topstory.news.NewsDetailPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsePushTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void newsPushShowsOnceAndOpensTheNews() throws Exception {
        Activity top = PushRun.launchReturningUser();
        String url = "http://" + AppHarness.server().host() + "/en_SA/detail.html#detail1039";
        JSONObject data = new JSONObject().put("type", "news").put("new_parse", 1).put("id", 1039)
                .put("alert", "Summit ends with trade deal").put("description", "Leaders agree on tariffs.")
                .put("url", url).put("locale", "en_SA");
        // The identical payload is sent twice, with a one-second pump after each, so the
        // single-notification check below covers a duplicate delivery.
        for (int i = 0; i < 2; i++) {
            Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString());
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            // The condition is never true, so this just pumps and runs started services for the
            // full second.
            PushRun.runUntil(() -> false, 1000);
        }
        assertEquals(1, PushRun.notifications().size());
        Notification n = PushRun.notifications().get(0);
        // The whole extras bundle is searched, so the check holds whichever extra carries the
        // alert text.
        assertTrue(String.valueOf(n.extras), n.extras.toString().contains("Summit ends with trade deal"));

        top = PushRun.tap(top, n);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
    }

    @Test
    public void onlineConfigMessageAppliesEvenWithPushOffAndShowsNoNotification() throws Exception {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Push is switched off before launch, so the test shows that the config message applies
        // regardless of this setting.
        prefs.edit().putBoolean("push_notification", false).commit();
        Activity main = PushRun.launchReturningUser();
        android.view.View frame = main.findViewById(io.topstory.now.R.id.frame);
        // No share-the-app notice is in the frame before the message, so its later presence can
        // only come from the message.
        assertNull(AppHarness.find(frame, io.topstory.news.view.NoticeShareAppView.class));

        JSONObject data = new JSONObject().put("type", "onlineConfig")
                .put("data", new JSONObject().put("share", 1).put("notice_order", 1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", data.toString()));
        PushRun.runUntil(() -> false, 500);
        assertTrue(PushRun.notifications().isEmpty());

        // The message's notice order picks the share-the-app notice (on the next resume), which shows
        // on the resume after.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A single pause and resume would only pick the notice, so the assertion below needs both
        // cycles.
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            AppHarness.pump(100);
        }
        assertNotNull(AppHarness.find(frame, io.topstory.news.view.NoticeShareAppView.class));
    }
}
