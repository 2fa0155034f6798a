package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import io.topstory.news.AppHarness;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.social.CommentRun;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** Cloud sync of favourites and subscriptions for the account AccountManager2 keeps. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static List<Long> favoriteIds() {
        return NewsDbManager.getInstance().getFavorites(RuntimeEnvironment.getApplication()).stream()
                .map(News::getNewsId).collect(Collectors.toList());
    }

    private static Activity resumedMain() {
        return androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a instanceof io.topstory.news.MainActivity).findFirst().get();
    }

    private static void syncOnResume(Activity main) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    private static boolean inCloud(String userId, long newsId) {
        try {
            return AppHarness.server().store().cloudIds(userId, 1).contains(newsId);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signedInStartSendsRecordsAppliesTheServersVersionAndAnotherUserStartsClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ann (u1) signed in on an earlier run: the account file and the last signed-in user are kept.
        CommentRun.signedInAs("u1", "Ann");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_login_userid", "u1").commit();
        Activity detail = CommentRun.openDetail();
        // The start applies the server's version: Ann's cloud favourite and subscription appear.
        assertTrue(AppHarness.waitFor(() -> favoriteIds().contains(1002L)
                && !NewsDbManager.getInstance().getSubscriptionSources(app).isEmpty(), 10000));

        // Ann saves the news she reads; back on the main page the record goes out, and the next
        // start sends any left.
        detail.findViewById(R.id.news_detail_favorite_button).performClick();
        AppHarness.pump(300);
        Activity main = resumedMain();
        detail.onBackPressed();
        syncOnResume(main);
        assertTrue(AppHarness.waitFor(() -> inCloud("u1", 1039L), 10000));
        SettingsTest.launchReturningUser();
        assertTrue(favoriteIds().toString(), favoriteIds().containsAll(List.of(1002L, 1039L)));

        // Boris (u2) signs in on this device: Ann's local data goes first and Boris's empty cloud stays empty.
        AccountManager2.getInstance().loginServer("vk", "vk2002", "vk-token");
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/cloud.json").stream()
                .anyMatch(r -> "u2".equals(r.query().get("userid"))), 10000));
        assertTrue(AppHarness.waitFor(() -> favoriteIds().isEmpty(), 5000));
        assertTrue(AppHarness.server().store().cloudIds("u2", 1).isEmpty());
        assertFalse(AppHarness.server().store().cloudIds("u1", 1).isEmpty());
        assertEquals("u2", PreferenceManager.getDefaultSharedPreferences(app).getString("last_login_userid", ""));
    }

    @Test
    public void aFavouriteSavedWhileASyncIsOnItsWayGoesOutWithTheNextSync() throws Exception {
        // Cleo (u3) keeps 1002 in the cloud.
        AppHarness.server().store().applyCloud("u3", 1, new org.json.JSONArray("[{\"news_id\":1002,\"op\":\"add\"}]"));
        CommentRun.signedInAs("u3", "Cleo");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last_login_userid", "u3").commit();
        Activity detail = CommentRun.openDetail();
        assertTrue(AppHarness.waitFor(() -> favoriteIds().contains(1002L), 10000));
        Activity main = resumedMain();

        // The server holds the sync's reply while Cleo saves the news she reads.
        int before = AppHarness.server().received("/api/infostream/cloud.json").size();
        synchronized (AppHarness.server().store()) {
            syncOnResume(main);
            assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/cloud.json").size() > before, 5000));
            detail.findViewById(R.id.news_detail_favorite_button).performClick();
            AppHarness.pump(300);
        }
        // The reply puts the cloud's favourites in place; the next sync sends the new one.
        assertTrue(AppHarness.waitFor(() -> favoriteIds().contains(1002L) && !favoriteIds().contains(1039L), 10000));
        AppHarness.pump(500);
        syncOnResume(main);
        assertTrue(AppHarness.waitFor(() -> inCloud("u3", 1039L), 10000));
    }
}
