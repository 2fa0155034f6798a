/*
 * Checks the prompt shown to a user with push off: with push_notification false and
 * configuration_next_show_dialog_time set to 1, launch must show a PushDialog. Clicking its open
 * button must dismiss it and turn push on, both in AppSettings and in the default preferences.
 */
package io.topstory.news.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;

import io.topstory.news.settings.AppSettings;
import io.topstory.now.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    @After
    public void tearDown() {
        PushRun.stopServices();
    }

    @Test
    public void promptTurnsPushOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("push_notification", false)
                .putLong("configuration_next_show_dialog_time", 1L)
                .commit();
        PushRun.launchReturningUser();
        assertFalse(AppSettings.getInstance().isPushNotification());
        Dialog dialog = null;
        // Other dialogs may be shown during launch, so the last PushDialog among them is kept; if
        // there is none, dialog stays null and the check below fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof PushDialog ? shown : dialog;
        }
        assertTrue(ShadowDialog.getShownDialogs().toString(), dialog != null && dialog.isShowing());

        dialog.findViewById(R.id.open).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppSettings.getInstance().isPushNotification());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("push_notification", false));
    }
}
