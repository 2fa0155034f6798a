/*
 * Exercises the Subscribe tab against the harness server. The flows covered are the default
 * sources in the drag grid, adding from the add page, the cap and its unlock dialog, and the
 * source and search pages with their menu. Also covered are the reminder dialog, the suggestion
 * based on reading score, the paged feed of subscribed news, dragging tiles, and the home-screen
 * shortcut. The @Before step clears static state and the subscriptions each device holds on the
 * server, since both outlive a test, and leaves a returning en_SA user. Helpers find views by
 * their texts, dispatch built touch streams, and scan the requests the server recorded. Assertions
 * poll with waitFor, because loading and posting finish asynchronously.
 */
package io.topstory.news.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import io.topstory.news.AppEnvironment;
import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;
import io.topstory.news.subscription.guide.SubscriptionGuideView;
import io.topstory.news.subscription.view.SubscriptionAddGridItemView;
import io.topstory.now.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** The Subscribe tab from the app's start: default sources, adding by category, the cap, the feed, the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void returningUser() throws ReflectiveOperationException {
        // The providers' database helper and the HTTP client are static and outlive
        // AppHarness.newProcess: open this test's own database and client, as a new process would.
        for (String[] f : new String[][] {{"io.topstory.news.database.NewsTableProvider", "databaseHelper"},
                {"io.topstory.news.common.ApiClient", "client"}}) {
            // Each pair names a class and a static field; setAccessible lets the write through
            // whatever the field's access.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The receiver is null because the field is static; the next use then creates a new
            // helper or client.
            field.set(null, null);
        }
        // Runs after the reset, so the new app process starts from cleared statics.
        AppHarness.returningUser("en_SA");
        // The server outlives each test's app: start from a device that has subscribed nothing.
        for (StandInServer.Received r : AppHarness.server().received()) {
            // Every recorded request with a did query parameter names a device, and that device's
            // stored subscriptions are emptied, whichever earlier test made them.
            if (r.query().get("did") != null) {
                AppHarness.server().store().device(r.query().get("did")).subscriptions.clear();
            }
        }
        // Clears the request log, so posted and received only see this test's requests.
        AppHarness.server().clearReceived();
    }

    /** Launches the app and opens the Subscribe tab; returns MainActivity. */
    static Activity openSubscribeTab() {
        // Tab index 2 is taken to be Subscribe; follow then waits up to 2 seconds for the activity
        // on top.
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return AppHarness.follow(top, 2000);
    }

    static List<String> grid(Activity main) {
        // Every text shown in the drag grid, in view order, so index comparisons give tile order.
        return AppHarness.texts(main.findViewById(R.id.drag_grid));
    }

    /** Opens the add page from the grid's "+" tile and taps the check of the named source. */
    static Activity tapInAddPage(Activity main, String name) {
        // The first SubscriptionDragGridItemAddView inside the grid is the "+" tile.
        AppHarness.find(main.findViewById(R.id.drag_grid), SubscriptionDragGridItemAddView.class).performClick();
        Activity add = AppHarness.follow(main, 2000);
        assertTrue(add.getClass().getName(), add instanceof SubscriptionAddActivity);
        itemView(add.getWindow().getDecorView(), name).findViewById(R.id.subscription_item_check).performClick();
        // Waits a second so the effect of the tap, whether a post, the unlock dialog or a toast,
        // has shown before the caller checks.
        AppHarness.pump(1000);
        return add;
    }

    static View itemView(View view, String name) {
        // Depth-first; returns the first add-page item whose texts include name, or null.
        if (view instanceof SubscriptionAddGridItemView && AppHarness.texts(view).contains(name)) {
            return view;
        }
        // For a view that is not a group, the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = itemView(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean posted(String needle) {
        // True when the body of any recorded user.json request contains needle as plain text; for
        // example, "id":22 is posted when Circuit Weekly is added.
        for (StandInServer.Received r : AppHarness.server().received("/api/infostream/user.json")) {
            if (r.body().contains(needle)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newUserGetsTheDefaultSourcesInTheGrid() {
        Activity main = openSubscribeTab();
        // Up to 20 seconds for the first load of the default sources.
        assertTrue(grid(main).toString(), AppHarness.waitFor(
                () -> grid(main).containsAll(List.of("Daily Wire Desk", "Pitchside")), 20000));
    }

    @Test
    public void pastTheCapTheUnlockDialogRaisesTheCapByFive() {
        // The cap is lowered to 2, the number of default sources, so the next add goes past it;
        // keys end with the edition, en_SA.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("subscription_source_max_count_en_SA", 2).commit();
        // A mail app is there, so the first unlock step (send feedback) applies.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A default SENDTO handler for the feedback data, matched by scheme, is what makes the
        // feedback step available.
        Intent mail = new Intent("android.intent.action.SENDTO");
        mail.setData(android.net.Uri.parse(app.getString(R.string.feedback_empty)));
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        mailApp.isDefault = true;
        mailApp.match = android.content.IntentFilter.MATCH_CATEGORY_SCHEME;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        Activity main = openSubscribeTab();
        assertTrue(AppHarness.waitFor(() -> grid(main).containsAll(List.of("Daily Wire Desk", "Pitchside")), 20000));
        Activity add = tapInAddPage(main, "Circuit Weekly");
        android.app.Dialog unlock = ShadowDialog.getLatestDialog();
        // The dialog offers the feedback step, the first unlock step.
        assertTrue(AppHarness.texts(unlock.getWindow().getDecorView()).contains(app.getString(R.string.subscription_limit_message_feedback)));
        // Source 22 has not been posted before the unlock.
        assertFalse(posted("\"id\":22"));
        // The action runs the unlock step; the cap then goes from 2 to 2 + 5 = 7, and the unlock
        // count from 0 to 1.
        unlock.findViewById(R.id.action).performClick();
        assertTrue(AppHarness.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("subscription_source_max_count_en_SA", 0) == 7, 5000));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("subscription_unlock_count_en_SA", 0));
        // Tapping the same check again adds the source under the raised cap.
        itemView(add.getWindow().getDecorView(), "Circuit Weekly").findViewById(R.id.subscription_item_check).performClick();
        assertTrue(AppHarness.waitFor(() -> posted("\"id\":22"), 5000));
    }

    @Test
    public void pastTheCapWithEveryUnlockUsedNothingIsAdded() {
        // With the unlock count at 3, going past the cap of 2 gives a toast and no dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("subscription_source_max_count_en_SA", 2).putInt("subscription_unlock_count_en_SA", 3).commit();
        Activity main = openSubscribeTab();
        assertTrue(AppHarness.waitFor(() -> grid(main).containsAll(List.of("Daily Wire Desk", "Pitchside")), 20000));
        tapInAddPage(main, "Circuit Weekly");
        assertEquals(main.getString(R.string.subscription_cannot_add_more), ShadowToast.getTextOfLatestToast());
        assertFalse(posted("\"id\":22"));
    }

    @Test
    public void addingASourceByCategoryReachesTheServerAndTheGrid() {
        Activity main = openSubscribeTab();
        AppHarness.waitFor(() -> grid(main).contains("Pitchside"), 5000);
        // Metro Herald is posted as "id":12.
        Activity add = tapInAddPage(main, "Metro Herald");
        assertTrue(AppHarness.waitFor(() -> posted("\"id\":12"), 3000));
        add.onBackPressed();
        // The grid is expected to show the new source only after the main activity passes through
        // pause and resume.
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        assertTrue(grid(main).toString(), AppHarness.waitFor(() -> grid(main).contains("Metro Herald"), 5000));
    }

    /** Taps the grid tile of the named source; returns the source page. */
    static Activity openSource(Activity main, String name) {
        AppHarness.waitFor(() -> grid(main).contains(name), 8000);
        View tile = AppHarness.find(main.findViewById(R.id.drag_grid), SubscriptionDragGridItemView.class);
        // Starts at the first source tile and steps to each next sibling until one holds name,
        // which assumes the tiles are siblings in display order.
        for (ViewGroup grid = main.findViewById(R.id.drag_grid); !AppHarness.texts(tile).contains(name); ) {
            tile = grid.getChildAt(grid.indexOfChild(tile) + 1);
        }
        tile.performClick();
        return AppHarness.follow(main, 2000);
    }

    /** Drags the list up from its end, as a user asking for more does. */
    static void pullUp(View list) {
        // One gesture sharing down time t: down at y 400, then ten moves 30 px up every 10 ms
        // (370, 340, down to 100), then up at y 100 at t + 120.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 50, 400 - 30 * i, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
    }

    static void menu(Activity page, int title) {
        page.findViewById(R.id.menu_button).performClick();
        // Reads the popup that the menu button just opened.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (page.getString(title).contentEquals(popup.getMenu().getItem(i).getTitle())) {
                // Runs the listener for every item whose title equals the string resource, not
                // only the first match.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        // Gives the chosen action half a second to run.
        AppHarness.pump(500);
    }

    @Test
    public void theSourcePageShowsItsNewsUnsubscribesAndAddsAShortcut() {
        Activity page = openSource(openSubscribeTab(), "Daily Wire Desk");
        assertTrue(page.getClass().getName(), page instanceof NewsSubscriptionDetailActivity);
        assertTrue(AppHarness.screen(page).toString(), AppHarness.waitFor(() -> AppHarness.screen(page)
                .containsAll(List.of("Summit ends with trade deal", "Polls open across the country")), 8000));
        // A Pitchside news item must not appear on Daily Wire Desk's page.
        assertFalse(AppHarness.screen(page).contains("Late goal settles the derby"));
        // Past the last news a load more ends the list with the card of three related sources.
        android.widget.AbsListView list = page.findViewById(R.id.news_list_view);
        // The related sources are fetched before the pull, so the card has data to show.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/related_srclist.json").isEmpty(), 5000));
        AppHarness.pump(500);
        // Selecting the last row puts the list at its end, where the pull asks for more.
        list.setSelection(list.getCount() - 1);
        AppHarness.pump(200);
        pullUp(list);
        assertTrue(AppHarness.waitFor(() -> {
            // Re-selected on each poll, because loaded rows keep extending the list.
            list.setSelection(list.getCount() - 1);
            return AppHarness.find(list, io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionNewsItemView.class) != null;
        }, 8000));
        assertTrue(AppHarness.texts(list).toString(), AppHarness.texts(list).containsAll(List.of("Metro Herald", "Harbour Gazette")));
        // The server keys a device by the app's unique id, and subscriptions by type and id, so
        // 1:11 is Daily Wire Desk.
        String did = AppEnvironment.getInstance().getUniqueId();
        java.util.Map<String, ?> held = AppHarness.server().store().device(did).subscriptions;
        assertTrue(AppHarness.waitFor(() -> held.containsKey("1:11"), 5000));
        menu(page, R.string.source_unsubscribe);
        assertTrue(AppHarness.waitFor(() -> !held.containsKey("1:11"), 5000));
        menu(page, R.string.send_to_desktop);
        Intent shortcut = null;
        // Keeps the shortcut intent of the last install-shortcut broadcast named Daily Wire Desk;
        // launching it must reopen the source page.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())
                    && "Daily Wire Desk".equals(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        Activity fromHome = AppHarness.launch(shortcut);
        assertTrue(fromHome.getClass().getName(), fromHome instanceof NewsSubscriptionDetailActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(fromHome).contains("Summit ends with trade deal"), 8000));
    }

    @Test
    public void aSourceWhoseNewsIncludeVideosListsItsTextNews() {
        Activity page = openSource(openSubscribeTab(), "Pitchside");
        assertTrue(AppHarness.screen(page).toString(), AppHarness.waitFor(() -> AppHarness.screen(page)
                .containsAll(List.of("Late goal settles the derby", "Club signs young striker")), 8000));
        // The video news item of the source stays off its list.
        assertFalse(AppHarness.screen(page).contains("Goal of the week"));
    }

    @Test
    public void aSearchedKeywordShowsItsNewsAndCanBeSubscribed() {
        Activity main = openSubscribeTab();
        // The subscribe button opens the search page.
        main.findViewById(R.id.subscribe_button).performClick();
        Activity search = AppHarness.follow(main, 2000);
        ((android.widget.EditText) search.findViewById(R.id.search_edit)).setText("Elections");
        search.findViewById(R.id.search_button).performClick();
        Activity page = AppHarness.follow(search, 2000);
        assertTrue(page.getClass().getName(), page instanceof NewsSearchSubscriptionDetailActivity);
        assertTrue(AppHarness.screen(page).toString(), AppHarness.waitFor(() -> AppHarness.screen(page)
                .containsAll(List.of("Polls open across the country", "Parties publish their plans")), 8000));
        assertFalse(AppHarness.screen(page).contains("Summit ends with trade deal"));
        // The subscribe bar subscribes, and the menu guide points at the menu once.
        page.findViewById(R.id.source_subscribe_bar).performClick();
        io.topstory.news.guide.BaseGuideToastView tip = AppHarness.find(page.getWindow().getDecorView(),
                io.topstory.news.guide.BaseGuideToastView.class);
        assertTrue(AppHarness.texts(tip).contains(page.getString(R.string.subscribe_detail_menu_guide)));
        // The guide flag is false after the first showing, so the guide is not shown again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(page).getBoolean("guide_subscribe_detail_menu_show", true));
        String did = AppEnvironment.getInstance().getUniqueId();
        // A searched keyword is held under a key starting with 2:.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().store().device(did).subscriptions.keySet().stream()
                .anyMatch(k -> k.startsWith("2:")), 5000));
    }

    @Test
    public void theSubscriptionReminderShowsOnceForItsConfigurationId() {
        // The user has seen the server's update prompt already.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("last_show_update_version_code", 100000).commit();
        // With the update prompt marked as seen, the dialog expected at launch is the reminder.
        AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog()
                instanceof io.topstory.news.reminder.SubscriptionReminderDialog, 8000));
        android.app.Dialog reminder = ShadowDialog.getLatestDialog();
        AppHarness.waitFor(() -> AppHarness.texts(reminder.getWindow().getDecorView()).contains("Circuit Weekly"), 3000);
        assertTrue(AppHarness.texts(reminder.getWindow().getDecorView()).toString(), AppHarness.texts(reminder.getWindow()
                .getDecorView()).containsAll(List.of("Sources you may like", "Circuit Weekly")));
        reminder.dismiss();
        // The next day the app asks again; the server still holds the same notice.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Removing this key makes the next launch request the notice again.
        prefs.edit().remove("task_request_new_feature_notice").commit();
        // Count of notice requests so far, so the wait below sees the new one.
        int asked = AppHarness.server().received("/api/infostream/notification.json").size();
        AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().received("/api/infostream/notification.json").size() > asked, 8000));
        AppHarness.pump(1500);
        // Passes when no new dialog appeared or the new one is not showing, so the reminder with
        // the same configuration id is not shown twice.
        assertTrue(ShadowDialog.getLatestDialog() == reminder || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSourceReadEnoughGetsTheSuggestionOnTheDetailPageWhichSubscribes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Nothing subscribed yet; earlier reads of Daily Wire Desk (11) scored 75.
        app.getSharedPreferences("subscription", 0).edit().putBoolean("LoadDefaultSource_en-sa", false).commit();
        // The key is 11 + 2^32 = 4294967307, written as a string, with a stored score of 75.
        app.getSharedPreferences("subscription_guide_score_en_SA", 0).edit()
                .putInt(String.valueOf(11L + (1L << 32)), 75).commit();
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        View decor = main.getWindow().getDecorView();
        assertTrue(AppHarness.waitFor(() -> AppHarness.row(decor, "Summit ends with trade deal") != null, 15000));
        View row = AppHarness.row(decor, "Summit ends with trade deal");
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Activity detail = AppHarness.follow(main, 1500);
        // Plays page start and finish on each shown web view that has a client, as
        // CommentRun.openDetail does for one.
        for (android.webkit.WebView web : AppHarness.webViews(detail.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (shadowOf(web).getWebViewClient() != null && web.isShown()) {
                shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
                shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
            }
        }
        SubscriptionGuideView guide = AppHarness.find(detail.getWindow().getDecorView(), SubscriptionGuideView.class);
        assertTrue(AppHarness.waitFor(() -> guide.getVisibility() == View.VISIBLE, 5000));
        // The suggestion's icon subscribes to source 11, which is held as 1:11.
        guide.findViewById(R.id.subscribe_icon).performClick();
        String did = AppEnvironment.getInstance().getUniqueId();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().store().device(did).subscriptions.containsKey("1:11"), 8000));
    }

    static List<String> feedTitles(SubscribedSourceNewsContent feed) {
        List<String> out = new java.util.ArrayList<>();
        // Titles in adapter order, so the size also counts the feed's items.
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            out.add(feed.adapter.getItemAt(i).getNews().getTitle());
        }
        return out;
    }

    /** Opens the Subscribe tab, waits for the default sources and swipes to the news of them. */
    static SubscribedSourceNewsContent openMyNews() {
        Activity main = openSubscribeTab();
        assertTrue(AppHarness.waitFor(() -> grid(main).containsAll(List.of("Daily Wire Desk", "Pitchside")), 20000));
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.content_pager);
        pager.setCurrentItem(1);
        AppHarness.pump(200);
        return AppHarness.find(pager, SubscribedSourceNewsContent.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mySubscriptionsShowsTheSourcesNewsLoadsMoreAndKeepsTheFirstPage() throws Exception {
        // Reaches the store's items list by reflection; before keeps a copy so the finally block
        // can restore it for later tests on the shared server.
        java.lang.reflect.Field items = standin.NewsStore.class.getDeclaredField("items");
        items.setAccessible(true);
        List<Object> held = (List<Object>) items.get(AppHarness.server().store());
        List<Object> before = new java.util.ArrayList<>(held);
        try {
            // Three older Pitchside news make the sources' news more than a page.
            for (int id = 980; id < 983; id++) {
                AppHarness.server().store().addNews(new org.json.JSONObject().put("id", id).put("tab", 5)
                        .put("src", 21).put("title", "Pitchside archive " + id));
            }
            SubscribedSourceNewsContent feed = openMyNews();
            // The first page holds exactly 20 items; older archive news and news of other sources
            // stay out.
            assertTrue(feedTitles(feed).toString(), AppHarness.waitFor(() -> feedTitles(feed).size() == 20, 10000));
            assertTrue(feedTitles(feed).containsAll(List.of("Summit ends with trade deal", "Late goal settles the derby")));
            assertFalse(feedTitles(feed).contains("Markets rise after rate pause") || feedTitles(feed).contains("Pitchside archive 980"));
            String body = AppHarness.server().received("/api/infostream/subscribe_infos.json").get(0).body();
            // The request names both subscribed sources, 11 and 21.
            assertTrue(body, body.contains("\"id\":11") && body.contains("\"id\":21"));
            // Scrolled to the end and pulled up: the next, older page.
            feed.listView.setSelection(feed.adapter.getCount() - 1);
            AppHarness.pump(200);
            pullUp(feed.listView);
            assertTrue(feedTitles(feed).toString(), AppHarness.waitFor(() -> feedTitles(feed).contains("Pitchside archive 980"), 8000));
            // The next open shows the first page kept on disk while the server has nothing new.
            synchronized (AppHarness.server().store()) {
                // Removes every item of sources 11 and 21 under the store's lock, so the server
                // has nothing new to return.
                held.removeIf(it -> ((standin.NewsStore.Item) it).src == 11 || ((standin.NewsStore.Item) it).src == 21);
            }
            AppHarness.server().clearReceived();
            SubscribedSourceNewsContent again = openMyNews();
            assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/infostream/subscribe_infos.json").isEmpty(), 8000));
            AppHarness.pump(500);
            // Still 20, the page that was kept on disk.
            assertEquals(feedTitles(again).toString(), 20, feedTitles(again).size());
            assertTrue(feedTitles(again).contains("Summit ends with trade deal"));
        } finally {
            // Restores the store's items under the lock, even when an assertion failed.
            synchronized (AppHarness.server().store()) {
                held.clear();
                held.addAll(before);
            }
        }
    }

    /** Long-presses the grid tile at index and drags it to (x, y) of the grid, then lets go. */
    static void drag(ViewGroup grid, int index, int x, int y) {
        View tile = grid.getChildAt(index);
        // Starts at the tile's centre and holds 800 ms so the grid sees a long press. Five moves
        // then run linearly to (x, y); for example, from x 50 to x 150 the moves pass x 70, 90,
        // 110, 130 and 150.
        int fromX = tile.getLeft() + tile.getWidth() / 2;
        int fromY = tile.getTop() + tile.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        AppHarness.pump(800);
        // A new time base after the hold, so the move times follow it.
        t = android.os.SystemClock.uptimeMillis();
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (x - fromX) * i / 5, fromY + (y - fromY) * i / 5, 0));
            AppHarness.pump(100);
        }
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.pump(500);
    }

    @Test
    public void aDraggedTileKeepsItsNewPlaceAndADropOnTheBarUnsubscribes() {
        Activity main = openSubscribeTab();
        assertTrue(AppHarness.waitFor(() -> grid(main).containsAll(List.of("Daily Wire Desk", "Pitchside")), 20000));
        ViewGroup grid = main.findViewById(R.id.drag_grid);
        assertTrue(grid(main).toString(), grid(main).indexOf("Daily Wire Desk") < grid(main).indexOf("Pitchside"));
        View second = grid.getChildAt(1);
        // Drops tile 0 onto the centre of tile 1, which swaps the two default sources.
        drag(grid, 0, second.getLeft() + second.getWidth() / 2, second.getTop() + second.getHeight() / 2);
        assertTrue(grid(main).toString(), grid(main).indexOf("Pitchside") < grid(main).indexOf("Daily Wire Desk"));
        // The next start shows the new order; Pitchside, first, dropped on the delete bar at the bottom.
        Activity again = openSubscribeTab();
        assertTrue(AppHarness.waitFor(() -> grid(again).containsAll(List.of("Daily Wire Desk", "Pitchside")), 10000));
        assertTrue(grid(again).toString(), grid(again).indexOf("Pitchside") < grid(again).indexOf("Daily Wire Desk"));
        String did = AppEnvironment.getInstance().getUniqueId();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().store().device(did).subscriptions.containsKey("1:21"), 8000));
        // A y of twice the screen height lies below the grid, where the delete bar is.
        drag(again.findViewById(R.id.drag_grid), 0, 10, again.getResources().getDisplayMetrics().heightPixels * 2);
        // The tile is gone from the grid at once, before the server confirms the removal.
        assertFalse(grid(again).toString(), grid(again).contains("Pitchside"));
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().store().device(did).subscriptions.containsKey("1:21"), 20000));
    }

    @Test
    public void theShortcutOpensTheSubscribeTab() {
        AppHarness.launch(AppHarness.launcherIntent());
        Intent shortcut = null;
        // Keeps the shortcut intent of the last install-shortcut broadcast sent at launch.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertEquals("topstory://subscription", shortcut.getDataString());
        Activity top = AppHarness.launch(shortcut);
        assertTrue(top.getClass().getName(), top instanceof MainActivity);
        assertEquals(top.getString(R.string.tab_subscription),
                ((TabHost) top.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
