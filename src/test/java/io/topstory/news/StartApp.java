/*
 * Drives one launch of the app under Robolectric the way a new user would, then prints the class
 * name and texts of the screen it settles on. Each step passes the current top activity to
 * AppHarness.follow and keeps the activity it returns. Every later check therefore looks at the
 * newest screen.
 */
package io.topstory.news;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): starts the app in its host, Robolectric,
 * against the stand-in server, and prints what the screen shows once the app has settled.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends the app's log output to the console, so it appears next to the printed screen.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        if (top instanceof StartActivity) {
            // First run: the edition dialog asks; take the first edition.
            AppHarness.chooseEdition(0);
        }
        // This follow runs whether or not the edition dialog appeared, so a returning install goes
        // straight on to its next screen.
        top = AppHarness.follow(top, 3000);
        if (top instanceof GuideActivity) {
            // The guide's first page: "Start reading".
            top.findViewById(io.topstory.now.R.id.button).performClick();
            top = AppHarness.follow(top, 3000);
        }
        if (top instanceof UserPreferencesPickingActivity) {
            top.findViewById(io.topstory.now.R.id.user_preference_skip).performClick();
            top = AppHarness.follow(top, 3000);
        }
        // A longer last wait lets the main screen finish loading before its text is read.
        top = AppHarness.follow(top, 5000);
        System.out.println("=== " + top.getClass().getSimpleName() + " ===");
        for (String text : AppHarness.screen(top)) {
            System.out.println(text);
        }
    }
}
