package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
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
        for (int i = 0; i < 2; i++) {
            Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString());
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            PushRun.runUntil(() -> false, 1000);
        }
        assertEquals(1, PushRun.notifications().size());
        Notification n = PushRun.notifications().get(0);
        assertTrue(String.valueOf(n.extras), n.extras.toString().contains("Summit ends with trade deal"));

        top = PushRun.tap(top, n);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
    }
}
