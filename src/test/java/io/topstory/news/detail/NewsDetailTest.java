/*
 * Robolectric tests that launch the app as a returning reader, open a feed item and check both
 * what its detail page shows and which requests the StandInServer recorded. The helpers share one
 * path: startMain launches and then clears the server's log, open taps a feed row and follows the
 * started activity, and pageLoaded runs the WebViewClient callbacks that no web engine would
 * otherwise fire. Afterwards pages reads back the HTML handed to the web views. Because the log is
 * cleared once the feed has loaded, each test can read get(0) of a request list as the request its
 * own action caused. Timing rests on AppHarness.pump and on waitFor polling with a timeout.
 */
package io.topstory.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.NewsDetailPageActivity;
import io.topstory.news.NewsTopicActivity;
import io.topstory.news.ReportActivity;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The news detail page and its actions, driven from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * Every test but the atlas one opens this item, and startMain waits for it on the feed, so the
     * server's feed data must contain this exact title.
     */
    private static final String TITLE = "Summit ends with trade deal";

    @Test
    public void readsAnItemWithRelatedAndHotNews() {
        Activity detail = openDetail(TITLE);
        assertTrue(detail.toString(), detail instanceof NewsDetailPageActivity);
        // The log was cleared after the feed loaded, so get(0) is the request made by opening the
        // page, and its wid must be the opened item's id, the same 1039 that the favourite, like,
        // report and read tests expect.
        assertEquals("1039", AppHarness.server().received("/api/v2/infostream/weibo.json").get(0).query().get("wid"));
        // pages joins the HTML of every web view, so the title and the body may come from
        // different views; on failure the joined HTML is printed as the message.
        assertTrue(pages(detail), pages(detail).contains(TITLE) && pages(detail).contains("Leaders agree on tariffs."));
        // Related: the other "Trade"/World items; hot: the World tab's most read.
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(detail).contains("Polls open across the country"), 5000));
        // The hot list is checked only through the cid query of its first request; its items come
        // from the World data asserted just above.
        assertEquals("1", AppHarness.server().received("/api/infostream/top.json").get(0).query().get("cid"));
    }

    @Test
    public void favouriteReachesServerAndFavouritesScreen() {
        Activity detail = openDetail(TITLE);
        View favorite = detail.findViewById(R.id.news_detail_favorite_button);
        favorite.performClick();
        // Lets posted work run before the selected state is read, since the click alone may not
        // set it.
        AppHarness.pump(500);
        assertTrue(favorite.isSelected());
        // The post is sent asynchronously, so the log is polled for up to 3 s instead of being
        // read at once.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/user.json").isEmpty(), 3000));
        assertTrue(AppHarness.server().received("/api/infostream/user.json").get(0).body().contains("\"favorite\":\"1039\""));
        // The favourite must also be stored locally; a count of exactly 1 assumes the favourites
        // store starts empty in each test.
        android.database.Cursor saved = detail.getContentResolver().query(
                android.net.Uri.parse("content://io.topstory.now.favorites/favorites"), null, null, null, null);
        assertEquals(1, saved.getCount());
        saved.close();
    }

    @Test
    public void likeIsCountedAndSent() {
        Activity detail = openDetail(TITLE);
        TextView count = detail.findViewById(R.id.like_count);
        // The item starts with no likes, and the count changes on the click itself, before any
        // answer from the server.
        assertEquals("0", count.getText().toString());
        detail.findViewById(R.id.like_icon).performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/like.json").isEmpty(), 3000));
        // Unlike the JSON bodies sent to user.json, the like body is matched as form text,
        // id=1039.
        assertTrue(AppHarness.server().received("/api/infostream/like.json").get(0).body().contains("id=1039"));
    }

    @Test
    public void dislikeRemovesTheItemAndSendsReasons() {
        Activity main = startMain();
        // Dislike starts from the feed row's close button, not from the detail page.
        row(main, TITLE).findViewById(R.id.close).performClick();
        AppHarness.pump(200);
        // getLatestDialog only finds the reasons dialog after the pump above has let the click
        // open it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup reasons = dialog.findViewById(R.id.dislike_view_reasons);
        reasons.getChildAt(0).performClick();
        dialog.findViewById(R.id.dislike_tv_confirm).performClick();
        AppHarness.pump(500);
        // The row is gone from the feed at once; only the report to the server is waited for.
        assertFalse(AppHarness.screen(main).contains(TITLE));
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/user.json").isEmpty(), 3000));
        assertTrue(AppHarness.server().received("/api/infostream/user.json").get(0).body().contains("unitd"));
    }

    @Test
    public void reportReachesServer() {
        Activity detail = openDetail(TITLE);
        detail.findViewById(R.id.news_detail_action_button).performClick();
        Activity report = AppHarness.follow(detail, 1000);
        assertTrue(report.toString(), report instanceof ReportActivity);
        AdapterView<?> list = AppHarness.find(report.getWindow().getDecorView(), android.widget.ListView.class);
        // Picks the list's second row (position 1); the assertion below expects reason 2, so in
        // this case the sent reason is the position plus one.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        report.findViewById(R.id.button_submit).performClick();
        // Submitting finishes the screen before the request lands, which is why the log is polled
        // afterwards.
        assertTrue(report.isFinishing());
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/accusation.json").isEmpty(), 3000));
        StandInServer.Received sent = AppHarness.server().received("/api/infostream/accusation.json").get(0);
        assertEquals("1039", sent.query().get("wid"));
        assertTrue(sent.body(), sent.body().contains("\"reason\":2"));
    }

    @Test
    public void topicPageShowsTheTopicsItems() {
        Activity main = startMain();
        tab(main, "World");
        // The result is not asserted; if the row never shows, row throws with the screen's text.
        AppHarness.waitFor(() -> AppHarness.screen(main).contains("Election week"), 8000);
        View row = row(main, "Election week");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Activity topic = AppHarness.follow(main, 2000);
        assertTrue(topic.toString(), topic instanceof NewsTopicActivity);
        // The topic row opens a topic page whose request carries that row's own id, 1036, not the
        // opened item's.
        assertEquals("1036", AppHarness.server().received("/api/v2/infostream/topic.json").get(0).query().get("wid"));
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(topic).contains("Polls open across the country"), 3000));
    }

    @Test
    public void translateShowsTheTranslatorsTextInTheTitleAndBody() {
        Activity main = startMain();
        com.parse.ParseInstallation.getCurrentInstallation().a("TestPushGroup", true);
        Activity detail = open(main, TITLE);
        for (WebView web : AppHarness.webViews(detail.getWindow().getDecorView(), new ArrayList<>())) {
            // Overwrites each web view's last loaded HTML, so any title or body that pages finds
            // afterwards must come from a reload after the tap.
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
        // Clears the log so that size() == 2 counts only the title and body requests caused by the
        // tap.
        AppHarness.server().clearReceived();
        detail.findViewById(R.id.news_detail_top_bar).performClick();
        // Title and body each go to the translator; the stand-in answers the text it was sent and
        // the page is rebuilt from those answers.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/V2/Ajax.svc/Translate").size() == 2
                && pages(detail).contains(TITLE) && pages(detail).contains("Leaders agree on tariffs."), 15000));
        List<StandInServer.Received> sent = AppHarness.server().received("/V2/Ajax.svc/Translate");
        assertTrue(sent.stream().anyMatch(r -> TITLE.equals(r.query().get("text"))));
        assertTrue(sent.stream().anyMatch(r -> r.query().get("text").contains("Leaders agree on tariffs.")));
        // Only the first request's target language is checked; both are expected to carry the same
        // one.
        assertEquals("en", sent.get(0).query().get("to"));
    }

    @Test
    public void readDepthReachesTheServerWhenTheReaderLeaves() throws Exception {
        Activity detail = openDetail(TITLE);
        // Tracking starts two seconds after the page reports its start; shorter reads are dropped.
        AppHarness.pump(3000);
        // Pausing the activity stands for the reader leaving, which is what triggers the read
        // record.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/user.json").stream()
                .anyMatch(r -> r.body().contains("\"read\"")), 5000));
        StandInServer.Received sent = AppHarness.server().received("/api/infostream/user.json").stream()
                .filter(r -> r.body().contains("\"read\"")).findFirst().get();
        org.json.JSONObject read = new org.json.JSONObject(sent.body()).getJSONObject("read");
        assertEquals("1039", read.getString("id"));
        // position must be decimal digits with a fraction, and time at least the 2000 ms the read
        // lasted.
        assertTrue(read.toString(), read.getString("position").matches("\\d+\\.\\d+") && read.getLong("time") >= 2000);
    }

    @Test
    public void galleryFromThePageSavesTheShownImage() {
        Activity detail = openDetail(TITLE);
        List<String> images = AppHarness.find(detail.getWindow().getDecorView(),
                io.topstory.news.view.NewsDetailPageContentView.class).getImageUrls();
        // The page's content holds three images; the gallery index below counts against this list.
        assertEquals(3, images.size());
        // The page's script hands the tapped image to the bridge.
        io.topstory.news.javascript.NewHomeJsApiHandler bridge =
                org.robolectric.util.ReflectionHelpers.getField(detail, "jsApiHandler");
        bridge.openGalleryActivity(images.get(1));
        Activity gallery = AppHarness.follow(detail, 1000);
        assertTrue(gallery.toString(), gallery instanceof io.topstory.news.GalleryActivity);
        // The second of three URLs is passed, so the gallery shows it as 2/3, counting from one.
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.gallery_index_text)).getText().toString());

        // Waits until this call on the second URL returns a non-empty list before download is
        // tapped.
        assertTrue(AppHarness.waitFor(() -> com.c.a.c.f.a(images.get(1),
                io.topstory.news.util.ImageLoaderHelper.getImageLoader().b()).size() > 0, 10000));
        gallery.findViewById(R.id.gallery_download_button).performClick();
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                gallery.getString(R.string.image_path));
        // Exactly one file is expected, so the image folder must start empty.
        assertTrue(AppHarness.waitFor(() -> dir.list() != null && dir.list().length == 1, 5000));
        assertTrue(AppHarness.waitFor(() -> gallery.getString(R.string.bitmap_saved)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void menuGoesHomeKeepsTextSizeAndThemeAndTheItemReopensFromItsCache() {
        Activity main = startMain();
        Activity detail = open(main, TITLE);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(detail);
        // Row 1 of the menu opens the text-size dialog, row 2 switches the theme and row 0 goes
        // home, as the checks after each call show.
        menuOption(detail, 1);
        android.widget.ListView sizes = AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.ListView.class);
        // Position 4 of the size list is expected to store "huge" under text_zoom; a null view is
        // passed because only the position and id are used.
        sizes.performItemClick(null, 4, sizes.getItemIdAtPosition(4));
        assertTrue(AppHarness.waitFor(() -> "huge".equals(prefs.getString("text_zoom", null)), 3000));
        menuOption(detail, 2);
        assertTrue(AppHarness.waitFor(() -> prefs.getInt("theme", 0) == 1, 3000));
        menuOption(detail, 0);
        // The host does not start the home activity, so its intent is read from the shadow and the
        // hand-back is played by hand below.
        android.content.Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(io.topstory.news.MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings the running MainActivity back, as the host would.
        detail.finish();
        // Gives the main window focus again, as it would get when brought back.
        main.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        AppHarness.pump(300);

        // The server can no longer be reached: the page comes from what the first visit kept.
        String hosts = System.getProperty(StandInServer.HOSTS_PROPERTY);
        System.setProperty(StandInServer.HOSTS_PROPERTY,
                hosts.replace(":" + AppHarness.server().port(), ":1"));
        try {
            Activity again = open(main, TITLE);
            // again != detail proves a new page instance was built and the finished one was not
            // reused.
            assertTrue(again.toString(), again instanceof NewsDetailPageActivity && again != detail);
            assertTrue(AppHarness.waitFor(() -> pages(again).contains(TITLE)
                    && pages(again).contains("Leaders agree on tariffs."), 5000));
        } finally {
            // Restores the hosts property even on failure, so later tests in the same JVM still
            // reach the server.
            System.setProperty(StandInServer.HOSTS_PROPERTY, hosts);
        }
    }

    /** An atlas opens on its own page; past its last image, a grid of the other atlases opens them. */
    @Test
    public void anAtlasItemOpensTheAtlasPageAndItsRelatedAtlases() {
        Activity main = startMain();
        tab(main, "Photos");
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(main).contains("Lanterns over the river"), 8000));
        Activity atlas = open(main, "Lanterns over the river");
        assertTrue(atlas.toString(), atlas instanceof io.topstory.news.AtlasNewsDetailPageActivity);
        // The atlas holds three images, so its index starts at 1/3.
        assertTrue(AppHarness.waitFor(() -> "1/3".equals(
                ((TextView) atlas.findViewById(R.id.atlas_index_text)).getText().toString()), 5000));
        assertEquals("Lanterns over the river", ((TextView) atlas.findViewById(R.id.atlas_title)).getText().toString());

        // The related grid is built from the latest.json answer, so the test waits for that
        // request and lets the answer bind before paging.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/latest.json").isEmpty(), 5000));
        AppHarness.pump(500);
        android.support.v4.view.ViewPager pager = atlas.findViewById(R.id.atlas_pager);
        // With the images at pages 0 to 2, page 3 is the one past the last image, where the grid
        // of other atlases shows.
        pager.setCurrentItem(3);
        AppHarness.pump(500);
        // The grid lists other atlases but never the one open now.
        assertTrue(AppHarness.texts(pager).toString(), AppHarness.texts(pager).contains("Boats race at sunset")
                && !AppHarness.texts(pager).contains("Lanterns over the river"));
        ((ViewGroup) view(pager, "Snow on the old town").getParent()).getChildAt(0).performClick();
        Activity next = AppHarness.follow(atlas, 1500);
        assertTrue(next.toString(), next instanceof io.topstory.news.AtlasNewsDetailPageActivity && next != atlas);
        assertTrue(AppHarness.waitFor(() -> "Snow on the old town".equals(
                ((TextView) next.findViewById(R.id.atlas_title)).getText().toString()), 5000));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the detail page's menu and taps the row at position; returns the menu's list. */
    static android.widget.ListView menuOption(Activity detail, int position) {
        // Despite its name, this button opens the option dialog whose list is read below.
        detail.findViewById(R.id.news_detail_font_setting_button).performClick();
        AppHarness.pump(200);
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.detail_option_dialog_list);
        // A null view is passed because the tap is told by its position and item id.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        AppHarness.pump(300);
        return list;
    }

    /** A returning reader (edition chosen, guide and interests done) on MainActivity with the Top feed. */
    static Activity startMain() {
        // The edition code is passed as it stands; setup leaves guide and interests done, so
        // launch lands on MainActivity.
        AppHarness.returningUser("en_SA");
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        // Not asserted; if the feed never shows the title, a later row call fails with the
        // screen's text.
        AppHarness.waitFor(() -> AppHarness.screen(main).contains(TITLE), 15000);
        // Clears the launch's requests so each test's get(0) is its own first request.
        AppHarness.server().clearReceived();
        return main;
    }

    /** From the start, taps the feed item with the title and lets its page load. */
    static Activity openDetail(String title) {
        return open(startMain(), title);
    }

    static Activity open(Activity main, String title) {
        View row = row(main, title);
        // The row's direct parent must be the AdapterView, or this cast fails.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // follow waits up to 1500 ms for the activity that the item click started.
        Activity detail = AppHarness.follow(main, 1500);
        pageLoaded(detail);
        // After the faked load, gives the page time to build its HTML and send its requests.
        AppHarness.pump(1500);
        return detail;
    }

    /** Taps the tab with the title in the News tab's strip. */
    static void tab(Activity main, String title) {
        View tab = view(main.getWindow().getDecorView(), title);
        // Climbs from the label up to the first ancestor that handles clicks, since the tab cell,
        // not its text, takes the tap.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppHarness.pump(500);
    }

    /**
     * Depth-first search that returns the first shown TextView, in child order, whose whole text
     * equals text; null if none.
     */
    private static View view(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = view(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible list row that shows text. */
    static View row(Activity activity, String text) {
        // AppHarness.row finds the row; a miss fails at once and prints what the screen shows.
        View row = AppHarness.row(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError(text + " not in " + AppHarness.screen(activity));
        }
        return row;
    }


    /** Plays the web engine, which Robolectric leaves out: each shown web view's page has loaded. */
    static void pageLoaded(Activity activity) {
        for (WebView web : AppHarness.webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Only shown web views with a client get the calls, started before finished, as a real
            // load would order them.
            if (client != null && web.isShown()) {
                client.onPageStarted(web, "about:blank", null);
                client.onPageFinished(web, "about:blank");
            }
        }
    }

    /** The HTML the detail page handed its web views, joined. */
    static String pages(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (WebView web : AppHarness.webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Only each view's last loadDataWithBaseURL counts; pages loaded another way do not
            // appear here.
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            if (data != null) {
                sb.append(data.data);
            }
        }
        return sb.toString();
    }
}
