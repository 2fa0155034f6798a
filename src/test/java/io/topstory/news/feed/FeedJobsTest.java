/*
 * Robolectric tests for the main feed's jobs: the category strip, pull-to-refresh and load-more, a
 * re-tap that refreshes, interest picking, category editing, rankings and the local city tab.
 * Helpers find views by text and id in the window tree, pick the ViewPager page whose channel
 * matches the strip's current title, and play touch gestures. Activities that main asks for are
 * not started by the host: next starts the recorded intent and keeps it in lastIntent, and back
 * then delivers the finished activity's result with that intent, so every back needs an earlier
 * next. The static lastIntent is shared by all tests.
 */
package io.topstory.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;
import io.topstory.news.reminder.TopReminderView;
import io.topstory.news.view.NewsContent;
import io.topstory.news.view.PullToRefreshListView;
import io.topstory.now.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

/** The news feed jobs, each driven from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Unlike the detail tests' startMain, the server's log is not cleared here, so launch requests
     * stay in it.
     */
    static Activity returningUser() {
        AppHarness.returningUser("en_SA");
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        assertTrue(top.getClass().getName(), top instanceof MainActivity);
        return top;
    }

    /** Taps the tab of that name in the category strip. */
    static void tapStripTab(Activity main, String name) {
        // Waits for the label first, then taps its parent, the cell that takes the click.
        AppHarness.waitFor(() -> byText(main.getWindow().getDecorView(), name, R.id.label_text) != null, 5000);
        View label = byText(main.getWindow().getDecorView(), name, R.id.label_text);
        ((View) label.getParent()).performClick();
        AppHarness.pump(300);
    }

    static View byText(View view, String text, int id) {
        // Depth-first; both the id and the exact text must match, so the same text in other views
        // is skipped; null if none.
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the category strip shows now. */
    static NewsContent currentPage(Activity main) {
        ViewPager pager = AppHarness.find(main.getWindow().getDecorView(), ViewPager.class);
        // The page is found by the adapter's title for the current item, matched against each
        // created page's channel name.
        String name = String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof NewsContent && ((NewsContent) child).getAdapter() != null
                    && name.equals(((NewsContent) child).getAdapter().getChannelName())) {
                return (NewsContent) child;
            }
        }
        // Throws when the current page has not been built yet; the waitFor at the re-tap catches
        // this and keeps polling.
        throw new AssertionError("no page for " + name);
    }

    static List<String> strip(Activity main) {
        return AppHarness.texts(main.findViewById(R.id.tabs));
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // One down, ten moves of equal step 10 ms apart and an up at 120 ms, all at x 50; dragging
        // from 100 to 700 moves 60 px a step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        // Lets the refresh or load the gesture began get started.
        AppHarness.pump(300);
    }

    static boolean shows(NewsContent page, String title) {
        // Matches only a text that equals title in full.
        return AppHarness.texts(page).contains(title);
    }

    /** The World feed's reminder row: a tap on its image opens its link, and the row goes. */
    @Test
    public void reminderRowOpensItsLinkAndGoes() {
        Activity main = returningUser();
        tapStripTab(main, "World");
        NewsContent page = currentPage(main);
        // The reminder row is added asynchronously after the World feed loads.
        assertTrue(AppHarness.waitFor(() -> AppHarness.find(page, TopReminderView.class) != null, 8000));
        AppHarness.find(page, TopReminderView.class).findViewById(R.id.enterImage).performClick();
        Activity topic = AppHarness.follow(main, 1500);
        assertTrue(topic.toString(), topic instanceof io.topstory.news.NewsTopicActivity);
        // After the tap the row is removed, which the test waits for.
        assertTrue(AppHarness.waitFor(() -> AppHarness.find(page, TopReminderView.class) == null, 3000));
    }

    @Test
    public void categoryFeedPullsNewerLoadsOlderAndRefreshesOnRetap() throws Exception {
        Activity main = returningUser();
        tapStripTab(main, "World");
        NewsContent page = currentPage(main);
        assertTrue(AppHarness.waitFor(() -> shows(page, "Summit ends with trade deal"), 8000));
        // The count before the pull, kept for the check that the pull added rows.
        int shown = page.getAdapter().getCount();

        StandInServer server = AppHarness.server();
        // Adds item 1042 to the server's store for the World feed, so the next pull returns it as
        // newer.
        server.store().addNews(new JSONObject().put("id", 1042).put("tab", 1).put("src", 11)
                .put("title", "Talks resume after the summit"));
        PullToRefreshListView list = AppHarness.find(page, PullToRefreshListView.class);
        // Dragging down from near the top pulls for newer items.
        drag(list, 100, 700);
        assertTrue(AppHarness.waitFor(() -> shows(page, "Talks resume after the summit"), 5000));

        int before = page.getAdapter().getCount();
        // Scrolls to the last row so that dragging up reaches the end and asks for older items.
        list.setSelection(before - 1);
        AppHarness.pump(200);
        drag(list, 400, 100);
        assertTrue(AppHarness.waitFor(() -> page.getAdapter().getCount() > before, 5000));
        // Checks that the pull-to-refresh itself grew the list.
        assertTrue(shown < before);

        server.clearReceived();
        // re-tapping the News tab asks for the tab again
        ((View) byText(main.getWindow().getDecorView(), "News", R.id.text).getParent().getParent()).performClick();
        assertTrue(AppHarness.waitFor(() -> !server.received("/api/v4/infostream/tab/infos.json").isEmpty(), 5000));

        // after another bottom tab, News comes back and a re-tap asks for the tab again
        for (String tab : new String[] {"Me", "News"}) {
            ((View) byText(main.getWindow().getDecorView(), tab, R.id.text).getParent().getParent()).performClick();
            AppHarness.pump(500);
        }
        // currentPage throws until the News page is rebuilt, so that failure counts as not yet.
        assertTrue(AppHarness.waitFor(() -> {
            try {
                return currentPage(main).getAdapter().getCount() > 0;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 8000));
        // the page's own first load ends before the re-tap
        AppHarness.pump(3000);
        // Cleared after the page's own first load so the request waited for next comes from the
        // re-tap.
        server.clearReceived();
        ((View) byText(main.getWindow().getDecorView(), "News", R.id.text).getParent().getParent()).performClick();
        assertTrue(AppHarness.waitFor(() -> !server.received("/api/v4/infostream/tab/infos.json").isEmpty(), 5000));
    }

    /**
     * Walks up the parents until the class matches; with no match the walk ends at null and
     * cls.cast returns null.
     */
    static <T extends View> T ancestor(View view, Class<T> cls) {
        while (view != null && !cls.isInstance(view)) {
            view = (View) view.getParent();
        }
        return cls.cast(view);
    }

    /** Starts the activity main asked for, as the host would, and returns it. */
    static Activity next(Activity main) {
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails when main started nothing.
        assertTrue(intent != null);
        Activity opened = AppHarness.start(intent);
        AppHarness.pump(500);
        // Kept so back can answer with the same intent.
        lastIntent = intent;
        return opened;
    }

    static android.content.Intent lastIntent;

    /** Hands the finished activity's result back to main, as the host does. */
    static void back(Activity main, Activity done) {
        // The edit or choose screen must already be finishing before its result is handed back.
        assertTrue(done.isFinishing());
        // what the finishing activity posted runs before the one below resumes
        AppHarness.pump(300);
        // Delivers the result code and data that done set, tied to the intent next kept in
        // lastIntent.
        shadowOf(main).receiveResult(lastIntent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppHarness.pump(1000);
    }

    static int row(android.widget.ListView list, String name) {
        // Returns the index of the NewsTab item with that name, or -1 when it is absent or the
        // list has no adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof io.topstory.news.data.NewsTab && name.equals(((io.topstory.news.data.NewsTab) item).name)) {
                return i;
            }
        }
        return -1;
    }

    /** Starts as a new user: first edition, the guide's button, then picks the named interest; returns MainActivity. */
    static Activity newUserPicking(String interest) {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        // Chooses the edition by the index the harness takes; the value is used as it stands.
        AppHarness.chooseEdition(3);
        top = AppHarness.follow(top, 2000);
        top.findViewById(R.id.button).performClick();
        top = AppHarness.follow(top, 2000);
        View tile = byText(top.getWindow().getDecorView(), interest, R.id.item_title);
        ((View) tile.getParent()).performClick();
        top.findViewById(R.id.user_preference_done).performClick();
        Activity main = AppHarness.follow(top, 4000);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        return main;
    }

    @Test
    public void pickedInterestsArePostedAndGiveTheTabs() {
        Activity main = newUserPicking("Business");

        List<StandInServer.Received> posts = AppHarness.server().received("/api/infostream/user.json");
        // The picked interests are posted as a list under "its".
        assertTrue(posts.toString(), posts.stream().anyMatch(r -> r.body().contains("\"its\":[\"Business\"]")));
        // The first entry of the strip is kept; the picked interest follows it at index 1.
        assertTrue(AppHarness.waitFor(() -> strip(main).size() > 1 && strip(main).get(1).equals("Business"), 5000));
    }

    @Test
    public void theNewsTabKeepsItsCategoryWhileAnotherBottomTabShows() {
        // Cleared before the start so the count at the end includes the first run's interests
        // post.
        AppHarness.server().clearReceived();
        Activity main = newUserPicking("Business");
        assertTrue(AppHarness.waitFor(() -> strip(main).size() > 2, 5000));
        String third = strip(main).get(2);
        tapStripTab(main, third);
        assertTrue(AppHarness.waitFor(() -> currentPage(main).getAdapter().getCount() > 0, 8000));
        TabHost bar = main.findViewById(android.R.id.tabhost);
        // Switches to bottom tab 4 and back to 0; the page chosen in the strip must survive this.
        bar.setCurrentTab(4);
        AppHarness.pump(500);
        bar.setCurrentTab(0);
        AppHarness.pump(500);

        assertEquals(third, currentPage(main).getAdapter().getChannelName());
        assertTrue(currentPage(main).getAdapter().getCount() > 0);
        // Rebuilt with the activity, the tab does not send the first run's interests again.
        main.recreate();
        AppHarness.pump(1000);
        // Exactly one interests post is allowed, so the rebuilt activity must not send them again.
        assertEquals(1, AppHarness.server().received("/api/infostream/user.json").stream()
                .filter(r -> r.body().contains("\"its\"")).count());
    }

    @Test
    public void editedCategoriesAreSavedShownAndSelected() {
        Activity main = returningUser();
        main.findViewById(R.id.btn_category).performClick();
        Activity edit = next(main);
        View business = byText(edit.findViewById(R.id.unsubscribed_categories), "Business", R.id.category_tab_item_title);
        // The first tap moves Business from the unsubscribed list to the subscribed one.
        ancestor(business, io.topstory.news.category.CategoryView.class).performClick();
        business = byText(edit.findViewById(R.id.subscribed_categories), "Business", R.id.category_tab_item_title);
        // The second tap, on the tile now found in the subscribed list, is followed by checks that
        // Business is placed first and selected.
        ancestor(business, io.topstory.news.category.CategoryView.class).performClick();
        back(main, edit);

        assertEquals(strip(main).toString(), "Business", strip(main).get(1));
        assertEquals("Business", currentPage(main).getAdapter().getChannelName());
        // A fresh launch must read the saved order, so Business is still at index 1.
        Activity again = returningUser();
        assertEquals(strip(again).toString(), "Business", strip(again).get(1));
    }

    @Test
    public void rankingTabListsTheRankings() {
        Activity main = returningUser();
        tapStripTab(main, "Rankings");
        NewsContent page = currentPage(main);
        assertTrue(AppHarness.waitFor(() -> page.getAdapter().getCount() > 0, 8000));
        assertFalse(AppHarness.server().received("/api/infostream/tabranks.json").isEmpty());
        List<String> texts = AppHarness.texts(page);
        // The ranking page must show the "Most read" heading and a rank of 1.
        assertTrue(texts.toString(), texts.contains("Most read") && texts.contains("1"));
    }

    @Test
    public void localTabShowsTheCitysWeatherAndNewsAndSwitchesCity() {
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is turned on so that the app asks that provider for the reader's place.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location london = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        london.setTime(System.currentTimeMillis());
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // Posts the location again every 200 ms on the main looper, so it arrives whenever the app
        // asks; the loop keeps running for the rest of the test.
        handler.post(new Runnable() {
            @Override
            public void run() {
                shadowOf(lm).simulateLocation(london);
                handler.postDelayed(this, 200);
            }
        });
        Activity main = returningUser();
        // The located city is expected as the strip's third entry, at index 2.
        assertEquals(strip(main).toString(), "London", strip(main).get(2));
        tapStripTab(main, "London");
        NewsContent page = currentPage(main);
        assertTrue(AppHarness.waitFor(() -> shows(page, "London bridge closed for repairs") && shows(page, "Cloudy"), 8000));

        page.findViewById(R.id.weather_more).performClick();
        Activity choose = next(main);
        android.widget.ListView cities = choose.findViewById(R.id.city_list_view);
        assertTrue(AppHarness.waitFor(() -> row(cities, "Manchester") >= 0, 8000));
        int row = row(cities, "Manchester");
        // A null view is passed, with the row index doubling as the item id.
        cities.performItemClick(null, row, row);
        back(main, choose);
        // The chosen city takes the place of London at the same index, and its feed and weather
        // follow.
        assertEquals(strip(main).toString(), "Manchester", strip(main).get(2));
        NewsContent city = currentPage(main);
        assertTrue(AppHarness.waitFor(() -> shows(city, "Manchester tram line opens") && shows(city, "Showers"), 8000));
    }
}
