/*
 * Checks the share-the-app notice against the preferences that request it. With the order and
 * helper types set to 2 and the show flag on, the notice is missing at launch and appears on the
 * first pause and resume. That show records that it happened and counts one show, and the notice
 * is gone again after the next resume. pauseAndResume plays the activity through onPause and
 * onResume, then pumps the looper so the views reflect the resume.
 */
package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import io.topstory.news.AppHarness;
import io.topstory.news.view.NoticeShareAppView;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share-the-app notice at the bottom of the main screen, as its prefs say. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppNoticeTest {

    static void pauseAndResume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppHarness.pump(100);
    }

    @Test
    public void requestedNoticeShowsOnceOnTheNextResumeThenGoes() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Committed before launch so the main screen finds the request when it starts.
        prefs.edit().putInt("user_notice_order_type", 2).putInt("user_notice_helper_type", 2)
                .putBoolean("need_to_show_share_helper", true).commit();
        Activity main = SettingsTest.launchReturningUser();
        View frame = main.findViewById(R.id.frame);
        // Nothing at launch: the notice waits for a resume.
        assertNull(AppHarness.find(frame, NoticeShareAppView.class));

        pauseAndResume(main);
        NoticeShareAppView notice = AppHarness.find(frame, NoticeShareAppView.class);
        assertNotNull(notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(prefs.getBoolean("share_helper_showed", false));
        // One show counts as 1.
        assertEquals(1, prefs.getInt("share_helper_showed_count", 0));

        pauseAndResume(main);
        // After the second resume the view is no longer in the frame at all, not merely hidden.
        assertNull(AppHarness.find(frame, NoticeShareAppView.class));
    }
}
