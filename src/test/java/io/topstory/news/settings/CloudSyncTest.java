package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import io.topstory.news.AppHarness;
import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.datasync.SyncType;
import io.topstory.news.social.AccountTest;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

/** Cloud sync of favourites and subscriptions for the account AccountManager2 keeps. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    public static void signedInAs(String userId, String nickName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "account_file").toPath(),
                ("{\"token\":\"t-" + userId + "\",\"user_id\":\"" + userId + "\",\"user_name\":\"" + nickName
                        + "\",\"nick_name\":\"" + nickName + "\",\"account_platform\":\"facebook\"}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signedInStartSyncsBothListsAndAppliesTheServersVersion() throws Exception {
        signedInAs("u1", "Ann");
        SettingsTest.launchReturningUser();
        Application app = RuntimeEnvironment.getApplication();
        NewsDbManager db = NewsDbManager.getInstance();
        assertTrue(AppHarness.waitFor(() -> db.getFavorites(app).size() == 1
                && db.getSubscriptionSources(app).size() >= 1, 5000));
        List<News> favorites = db.getFavorites(app);
        assertEquals(1002L, favorites.get(0).getNewsId());
        assertEquals(1, db.getDataSyncVersion(app, SyncType.FAVORITE));

        List<StandInServer.Received> sent = AppHarness.server().received("/api/infostream/cloud.json");
        assertTrue(sent.stream().anyMatch(r -> "u1".equals(r.query().get("userid")) && "1".equals(r.query().get("type"))));
        assertTrue(sent.stream().anyMatch(r -> "u1".equals(r.query().get("userid")) && "2".equals(r.query().get("type"))));
    }
}
