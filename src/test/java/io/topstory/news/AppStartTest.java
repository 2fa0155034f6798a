/*
 * Launches the app from the launcher intent and checks where a first-run user and a returning user
 * end up. The first test walks through the edition dialog, the guide and the interests screen. The
 * second checks the labels on the main screen. The third calls onAdFinished on StartActivity
 * directly and reads the intent it starts.
 */
package io.topstory.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.topstory.news.settings.AppSettings;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunAsksForEditionThenGuideThenInterests() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(top instanceof StartActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppHarness.chooseEdition(3);
        assertEquals("en_SA", AppSettings.getInstance().getEdition());
        // follow runs its full 2000 ms, starting whatever the app asks for, before the top
        // activity is checked.
        top = AppHarness.follow(top, 2000);
        assertTrue(top instanceof GuideActivity);

        top.findViewById(R.id.button).performClick();
        top = AppHarness.follow(top, 2000);
        assertTrue(top.getClass().getName(), top instanceof UserPreferencesPickingActivity);
    }

    @Test
    public void returningUserGoesStraightToMainWithTheServersTabs() {
        // The edition and first-run flags are written before launch, since launch reads the
        // preferences of this test's Application.
        AppHarness.returningUser("en_SA");
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(top.getClass().getName(), top instanceof MainActivity);

        // contains needs exact text, so a label with any extra characters fails.
        List<String> screen = AppHarness.screen(top);
        assertTrue(screen.toString(), screen.contains("Top") && screen.contains("World"));
        assertTrue(screen.toString(), screen.contains("News") && screen.contains("Me"));
    }

    @Test
    public void startPageAdEndingWithNoInterstitialOpensMain() {
        AppHarness.returningUser("en_SA");
        // launchStart returns before follow could start anything, so the intent StartActivity
        // starts is still on its queue.
        Activity start = AppHarness.launchStart(AppHarness.launcherIntent());
        ((StartPageAdListener) start).onAdFinished();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
