/*
 * Checks the update prompt. shownUpdateDialog scans every dialog shown so far and returns the
 * first UpdateDialog, or null if there is none. The test registers a launcher entry for the store
 * package so the update button has an app to open. It then launches, clicks update, and expects a
 * market URI aimed at that package. A second launch after clearing the dialog records must show no
 * prompt for the same version.
 */
package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import io.topstory.news.update2.UpdateDialog;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update prompt: shown once per version the server offers, its button opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    static UpdateDialog shownUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsPromptedOnceAndOpensTheStore() {
        // The store app is installed.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Main";
        // Without this resolve entry the package manager reports no launcher for the store
        // package, and the button has nothing to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
        Activity main = SettingsTest.launchReturningUser();
        UpdateDialog dialog = shownUpdateDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_update).performClick();
        // The store intent may be started from the application or from the activity, so both
        // shadows are read in turn.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        assertEquals("market", opened.getData().getScheme());

        // Clears the record of shown dialogs so the check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        SettingsTest.launchReturningUser();
        assertNull(shownUpdateDialog());
    }
}
