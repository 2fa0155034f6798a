package io.topstory.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import io.topstory.news.AppHarness;
import io.topstory.now.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The smaller jobs that run from the start: the server notice and the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {

    @Before
    public void returningUser() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("edition", "en_SA")
                .putBoolean("show_guide_2_0_0_78", false)
                .putBoolean("show_user_preferences", false)
                .commit();
    }

    @Test
    public void serverNoticeShowsOnlyWhileTheServerReportsAnError() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        assertEquals(View.GONE, top.findViewById(R.id.server_notice).getVisibility());

        AppHarness.server().ads().setStatus("en_SA", "error");
        try {
            top = AppHarness.launch(AppHarness.launcherIntent());
            View notice = top.findViewById(R.id.server_notice);
            assertTrue(AppHarness.waitFor(() -> notice.getVisibility() == View.VISIBLE, 3000));
        } finally {
            AppHarness.server().ads().setStatus("en_SA", "ok");
        }
    }
    @Test
    public void launchClearsTheLauncherBadgeOnSamsung() {
        ShadowBuild.setManufacturer("samsung");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("desktop_icon_badge_number", 3).commit();
        AppHarness.launch(AppHarness.launcherIntent());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())
                && i.getIntExtra("badge_count", -1) == 0));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("desktop_icon_badge_number", -1));
    }
}
