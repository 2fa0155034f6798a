/*
 * Shared steps for the social tests. openDetail starts the app as a returning user and clicks a
 * news row on the News tab. It then plays the detail page's web-view load through its client
 * callbacks. signedInAs writes the account file that the app reads at start, so tests call it
 * before openDetail.
 */
package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.comment.CommentActivity;
import io.topstory.news.settings.SettingsTest;
import io.topstory.now.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Comments of a news item: count on the detail page, the list, posting and liking. */
public class CommentRun {
    /**
     * Default news title; the feed must show a row with exactly this text.
     */
    public static final String TITLE = "Summit ends with trade deal";

    /** Opens TITLE's detail page from the News tab, the web engine playing its page load. */
    public static Activity openDetail() {
        return openDetail(TITLE);
    }

    /** Opens title's detail page from the News tab, the web engine playing its page load. */
    public static Activity openDetail(String title) {
        Activity main = SettingsTest.launchReturningUser();
        // Polls up to 15 seconds for the row, then looks it up again below, since the lambda
        // cannot hand the view out.
        AppHarness.waitFor(() -> AppHarness.row(main.getWindow().getDecorView(), title) != null, 15000);
        View row = AppHarness.row(main.getWindow().getDecorView(), title);
        // The row's parent is taken as the list, and performItemClick gets the row's own position
        // and id so the list's item-click listener runs as it would for a tap.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Waits up to 1.5 seconds for the activity started from main.
        Activity detail = AppHarness.follow(main, 1500);
        WebView web = AppHarness.find(detail.getWindow().getDecorView(), WebView.class);
        // With no web view, or no client set on it, the load callbacks are skipped and the page is
        // returned as is.
        WebViewClient client = web == null ? null : shadowOf(web).getWebViewClient();
        if (client != null) {
            // Started then finished, the order a real load reports them, both with about:blank as
            // the URL.
            client.onPageStarted(web, "about:blank", null);
            client.onPageFinished(web, "about:blank");
        }
        // Runs queued work for half a second, so whatever the finished load posted has run before
        // the caller looks at the page.
        AppHarness.pump(500);
        return detail;
    }

    /** Keeps an account of the account server's user as AccountManager2 reads it at start. */
    public static void signedInAs(String userId, String nickName) throws Exception {
        // Overwrites account_file in the app's files directory with JSON built by concatenation;
        // for example, signedInAs("u1", "Ann") gives token t-u1, user_id u1, and Ann as both
        // user_name and nick_name.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "account_file").toPath(),
                ("{\"token\":\"t-" + userId + "\",\"user_id\":\"" + userId + "\",\"user_name\":\"" + nickName
                        + "\",\"nick_name\":\"" + nickName + "\",\"account_platform\":\"facebook\"}")
                        .getBytes(StandardCharsets.UTF_8));
    }

}
