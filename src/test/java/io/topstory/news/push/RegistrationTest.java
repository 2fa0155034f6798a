package io.topstory.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.topstory.news.AppHarness;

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
        assertTrue(PushRun.runUntil(() -> push.devices().containsKey(RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE).getString("push_user_id", "")), 8000));
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE)
                .getString("push_user_id", null);
        Map<String, String> device = push.devices().get(kept);
        assertEquals("news_push_app", device.get("app_id"));
        assertEquals("io.topstory.now", device.get("pn"));
    }
}
