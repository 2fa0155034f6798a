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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Comments of a news item: count on the detail page, the list, posting and liking. */
public class CommentRun {
    public static final String TITLE = "Summit ends with trade deal";

    /** Opens TITLE's detail page from the News tab, the web engine playing its page load. */
    public static Activity openDetail() {
        Activity main = SettingsTest.launchReturningUser();
        AppHarness.waitFor(() -> AppHarness.row(main.getWindow().getDecorView(), TITLE) != null, 15000);
        View row = AppHarness.row(main.getWindow().getDecorView(), TITLE);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Activity detail = AppHarness.follow(main, 1500);
        WebView web = AppHarness.find(detail.getWindow().getDecorView(), WebView.class);
        WebViewClient client = web == null ? null : shadowOf(web).getWebViewClient();
        if (client != null) {
            client.onPageStarted(web, "about:blank", null);
            client.onPageFinished(web, "about:blank");
        }
        AppHarness.pump(500);
        return detail;
    }

}
