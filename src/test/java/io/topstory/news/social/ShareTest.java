package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import io.topstory.news.AppHarness;
import io.topstory.news.account.TwitterActivity;
import io.topstory.news.share.SharePlatform;
import io.topstory.news.share.SharePlatformItemView;
import io.topstory.news.share.TwitterShare;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Sharing a news item from its detail page through the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void twitterShareOfANewsItemOpensItsScreenCountsAndReportsIt() {
        Activity detail = CommentRun.openDetail();
        detail.findViewById(R.id.news_detail_share_button).performClick();
        AppHarness.pump(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.share_grid);
        List<String> names = new ArrayList<>();
        int twitter = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            SharePlatform platform = ((SharePlatformItemView) grid.getChildAt(i)).getPlatform();
            names.add(platform.getDisplayName());
            twitter = platform instanceof TwitterShare ? i : twitter;
        }
        assertTrue(names.toString(), twitter >= 0);
        SharePlatform platform = ((SharePlatformItemView) grid.getChildAt(twitter)).getPlatform();
        grid.performItemClick(grid.getChildAt(twitter), twitter, twitter);
        AppHarness.pump(300);

        // Twitter's share signs in first: its screen opens, and the stand-in refuses the token.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(TwitterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .getInt("usage_count" + platform.getUniqueName(), 0));
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/user.json").stream()
                .anyMatch(r -> r.body().contains("\"share\":\"1039\"") && r.body().contains(platform.getDisplayName())), 3000));
    }
}
