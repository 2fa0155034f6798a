/*
 * Taps the follow entries on the Me tab and checks the intents the app starts, for the default
 * edition and the Russian one. started returns the next intent started from the main activity.
 * When that has none, it returns the next one started from the application. Each call consumes one
 * intent, so the order of calls in a test decides which intent each check sees.
 */
package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.topstory.news.AppHarness;
import io.topstory.news.account.TwitterActivity;
import io.topstory.news.settings.SettingsTest;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Follow us from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    static Intent started(Activity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void facebookOpensItsPageAndTwitterItsSignInScreen() {
        Activity main = SettingsTest.launchReturningUser();
        SettingsTest.clickMeItem(main, R.drawable.mef_facebook);
        Intent facebook = started(main);
        // The Facebook entry targets the Facebook app's package, with the page URL as data.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("https://www.facebook.com/TopStory", facebook.getDataString());

        // The sign-in screen opens (1), then shows the failure (2): the stand-in refuses the token.
        SettingsTest.clickMeItem(main, R.drawable.mef_twitter);
        AppHarness.pump(500);
        Intent failed = started(main);
        assertEquals(TwitterActivity.class.getName(), failed.getComponent().getClassName());
        // getIntExtra falls back to 0 when start_type is missing, so a missing extra fails the
        // check.
        assertEquals(2, failed.getIntExtra("start_type", 0));
        assertEquals(1, started(main).getIntExtra("start_type", 0));
    }

    @Test
    public void russianEditionInstagramOpensItsAppAndVkSignsInFirst() {
        // The returning user is set up with the ru_RU locale before launch, so the Me tab shows
        // the Russian edition's entries.
        AppHarness.returningUser("ru_RU");
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        SettingsTest.clickMeItem(main, R.drawable.mef_instegram);
        Intent instagram = started(main);
        // The Instagram entry is aimed at the Instagram app's package, with the profile URL as
        // data.
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/topstory", instagram.getDataString());

        // VK follows only once signed in: the stand-in's cancel comes back through the activity
        // result, and no page opens.
        SettingsTest.clickMeItem(main, R.drawable.mef_vk);
        // Delivers a cancelled result for request code 282 straight to the main activity, with no
        // VK screen having run.
        shadowOf(main).callOnActivityResult(282, Activity.RESULT_CANCELED, null);
        AppHarness.pump(200);
        // The failure is seen only in VKHelper's log, as a message that starts with onError.
        assertTrue(ShadowLog.getLogsForTag("VKHelper").stream().anyMatch(log -> log.msg.startsWith("onError")));
        // Nothing is left queued, so no page was opened after the cancel.
        assertNull(started(main));
    }
}
