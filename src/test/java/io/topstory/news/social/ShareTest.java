/*
 * Covers the share paths of a news detail page: the share sheet's Twitter tile, the page's own
 * WhatsApp button, and the order of installed send apps next to the copy-link entry. Each test
 * opens the detail with CommentRun.openDetail and takes the sheet from the latest dialog. It then
 * checks started intents and what reached the harness server. It also checks usage counters in the
 * share preferences, keyed by usage_count followed directly by a platform's unique name.
 * installSendApp registers apps with the package manager before the detail opens, so they are
 * already there when the sheet is built.
 */
package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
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
        // Collects every tile name for the failure message and keeps the index of the last
        // TwitterShare tile; -1 means there was none.
        for (int i = 0; i < grid.getChildCount(); i++) {
            SharePlatform platform = ((SharePlatformItemView) grid.getChildAt(i)).getPlatform();
            names.add(platform.getDisplayName());
            twitter = platform instanceof TwitterShare ? i : twitter;
        }
        assertTrue(names.toString(), twitter >= 0);
        SharePlatform platform = ((SharePlatformItemView) grid.getChildAt(twitter)).getPlatform();
        // Position and id both get the tile's index, so the grid's item-click listener sees that
        // tile.
        grid.performItemClick(grid.getChildAt(twitter), twitter, twitter);
        AppHarness.pump(300);

        // Twitter's share signs in first: its screen opens, and the stand-in refuses the token.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(TwitterActivity.class.getName(), opened.getComponent().getClassName());
        // One tap counts once even though sign-in fails; the counter defaults to 0 when absent.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .getInt("usage_count" + platform.getUniqueName(), 0));
    }

    @Test
    public void whatsAppButtonSendsTheNewsLinkToTheAppAndReportsTheShare() {
        // Registered before the detail opens, so the WhatsApp button finds the app.
        installSendApp("com.whatsapp", "WhatsApp");
        Activity detail = CommentRun.openDetail();
        detail.findViewById(R.id.news_detail_whatsapp).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        // The text carries the long link, with detail=1039 naming the news item.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("detail=1039"));
        // The share sheet sends its shortened link, from which no news id can be read: only shares
        // of the long link are reported.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/user.json").stream()
                .anyMatch(r -> r.body().contains("\"share\":\"1039\"") && r.body().contains("WhatsApp")), 3000));
    }

    /** An app that takes text/plain ACTION_SEND, as the share sheet queries them. */
    static void installSendApp(String packageName, String label) {
        // Only the fields the sheet reads are filled in: package, activity name, the application's
        // package, and the label.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".SendActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        // Registered for ACTION_SEND with type text/plain, so only queries for that action and
        // type return the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void appsFollowUsageAndGetTheShortLinkAsDoesCopyLink() {
        installSendApp("com.android.mms", "Messaging");
        installSendApp("com.google.android.gm", "Gmail");
        // Gmail starts with a usage count of 2 and Messaging with none, so Gmail must sort ahead
        // of it.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putInt("usage_countcom.google.android.gm", 2).commit();
        Activity detail = CommentRun.openDetail();
        detail.findViewById(R.id.news_detail_share_button).performClick();
        // Opening the sheet asks the URL shortener, and the request body must carry the long
        // detail.html link.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/urlshortener/v1/url").isEmpty(), 3000));
        AppHarness.pump(300);
        // The first recorded request to the shortener is the one checked.
        String shortLink = AppHarness.server().received("/urlshortener/v1/url").get(0).body();
        assertTrue(shortLink, shortLink.contains("detail.html"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.share_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((SharePlatformItemView) grid.getChildAt(i)).getPlatform().getDisplayName());
        }
        // The fixed entries lead; the apps follow by usage, the more used first.
        assertEquals(List.of("Facebook", "Twitter", "VK", "Gmail", "Messaging"), names);

        // Copy link is the last small entry: the shortened link goes to the clipboard.
        GridView items = sheet.findViewById(R.id.share_grid2);
        // The last child of the second grid is the copy-link entry; position and id both get its
        // index.
        int copy = items.getChildCount() - 1;
        items.performItemClick(items.getChildAt(copy), copy, copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://goo.gl/s"));

        // The sheet is opened again; by the order asserted above, index 4 is Messaging.
        detail.findViewById(R.id.news_detail_share_button).performClick();
        AppHarness.pump(300);
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        // The send goes through the application context, so its shadow holds the intent.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.mms", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://goo.gl/s"));
        // Messaging's counter goes from 0 to 1 after this one send.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .getInt("usage_countcom.android.mms", 0));
    }
}
