package io.topstory.news.feed;

import static io.topstory.news.feed.FeedJobsTest.currentPage;
import static io.topstory.news.feed.FeedJobsTest.next;
import static io.topstory.news.feed.FeedJobsTest.returningUser;
import static io.topstory.news.feed.FeedJobsTest.shows;
import static io.topstory.news.feed.FeedJobsTest.strip;
import static io.topstory.news.feed.FeedJobsTest.tapStripTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import io.topstory.news.AppHarness;
import io.topstory.news.NewsSearchActivity;
import io.topstory.news.NewsSingleCategoryActivity;
import io.topstory.news.OlympicNewsDetailPageActivity;
import io.topstory.news.SecondTabNewsActivity;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.subscription.NewsSubscriptionDetailActivity;
import io.topstory.news.view.BottomBarView;
import io.topstory.news.view.NewsContent;
import io.topstory.news.view.NewsSecondTabView;
import io.topstory.news.view.OlympicNewsView;
import io.topstory.news.view.PullToRefreshListView;
import io.topstory.now.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInServer;

/** The feed's own pages: single category, sub-tab, Olympic and exchange-rate headers, search. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagesTest {

    /** Taps the item of the list that shows text, as a user would. */
    static void tapRow(View root, String text) {
        View row = AppHarness.row(root, text);
        // The failure message lists every text on screen, so a missing row shows what was shown
        // instead.
        assertTrue(text + " in " + AppHarness.texts(root), row != null);
        // The row must be a direct child of an AdapterView; a row nested deeper fails this cast.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The position and id come from the list itself, so the item listener gets the same
        // arguments a real tap would give.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void subTabPageListsItsItemsAndAddPutsItInTheStrip() {
        Activity main = returningUser();
        tapStripTab(main, "Sports");
        NewsContent page = currentPage(main);
        NewsSecondTabView subtabs = AppHarness.find(page, NewsSecondTabView.class);
        // The sub-tab list fills asynchronously, so the test polls for up to 5 seconds before
        // tapping.
        assertTrue(AppHarness.waitFor(() -> AppHarness.row(subtabs, "Football") != null, 5000));
        tapRow(subtabs, "Football");
        Activity second = next(main);
        assertTrue(second.toString(), second instanceof SecondTabNewsActivity);
        // The second-tab page loads its items from the server; 8 seconds allows for that request.
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(second).contains("Late goal settles the derby"), 8000));
        // The tip row is shown while the sub-tab is not yet in the strip.
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_tip).getVisibility());

        second.findViewById(R.id.button_add).performClick();
        second.findViewById(R.id.button_back).performClick();
        // Back finishes the second page; the pump lets the main activity apply the added tab
        // before the strip is read.
        AppHarness.pump(500);
        // Index 1 is the slot right after the strip's first tab, where the new tab is expected.
        assertEquals(strip(main).toString(), "Football", strip(main).get(1));
    }

    @Test
    public void singleCategoryPageFromTheDetailListsItsItemsAndAddPutsItInTheStrip() throws Exception {
        // The item is stored before launch, so the first feed load already lists it.
        AppHarness.server().store().addNews(new JSONObject().put("id", 1060).put("tab", 4).put("src", 12)
                .put("title", "Bank keeps rates on hold"));
        Activity main = returningUser();
        assertTrue(AppHarness.waitFor(() -> AppHarness.row(currentPage(main), "Bank keeps rates on hold") != null, 8000));
        tapRow(currentPage(main), "Bank keeps rates on hold");
        Activity detail = AppHarness.follow(main, 1500);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand on every shown
        // WebView that has a client, letting the detail page carry on as if its content had
        // loaded.
        for (WebView web : AppHarness.webViews(detail.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (shadowOf(web).getWebViewClient() != null && web.isShown()) {
                shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
            }
        }
        View more = detail.findViewById(R.id.view_divider);
        // The divider that opens the category page becomes visible only after the page-finished
        // step.
        assertTrue(AppHarness.waitFor(() -> more.getVisibility() == View.VISIBLE, 8000));
        more.performClick();
        Activity single = next(detail);
        assertTrue(single.toString(), single instanceof NewsSingleCategoryActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(single).contains("Markets rise after rate pause"), 8000));
        assertEquals(View.VISIBLE, single.findViewById(R.id.add_category_layout).getVisibility());

        single.findViewById(R.id.add_category_button).performClick();
        AppHarness.pump(300);
        // Adding hides the add bar right away, which the 300 ms pump is enough to show.
        assertEquals(View.GONE, single.findViewById(R.id.add_category_layout).getVisibility());
        // The category added from the detail page's link lands in slot 1 of the strip.
        assertEquals(strip(main).toString(), "Business", strip(main).get(1));
    }

    @Test
    public void financeTabShowsTheRatesAndOlympicTabTheMedalsWhichOpenTheirPage() throws Exception {
        Activity main = returningUser();
        tapStripTab(main, "Finance");
        NewsContent finance = currentPage(main);
        // Both the pair name and its rate must appear, so a header without rate values fails.
        assertTrue(AppHarness.waitFor(() -> shows(finance, "USD/GBP") && shows(finance, "0.79"), 8000));

        tapStripTab(main, "Olympics");
        NewsContent olympic = currentPage(main);
        assertTrue(AppHarness.waitFor(() -> shows(olympic, "Norway"), 8000));
        // a pull reloads the medal table from the server
        StandInServer server = AppHarness.server();
        // The held medal data is changed in place, so the next load from the server differs from
        // what is on screen.
        server.store().held("olympic").getJSONArray("medal").getJSONObject(0).put("country", "Chile");
        FeedJobsTest.drag(AppHarness.find(olympic, PullToRefreshListView.class), 100, 700);
        // Requiring Norway to be gone proves the table was replaced by the reload rather than
        // extended.
        assertTrue(AppHarness.waitFor(() -> shows(olympic, "Chile") && !shows(olympic, "Norway"), 8000));

        AppHarness.find(olympic, OlympicNewsView.class).findViewById(R.id.container).performClick();
        Activity page = next(main);
        assertTrue(page.toString(), page instanceof OlympicNewsDetailPageActivity);
        // The detail page must not finish itself on start, which it would if its extra were
        // unusable.
        assertTrue(!page.isFinishing());
        OlympicNews shown = page.getIntent().getParcelableExtra("news");
        assertEquals("http://127.0.0.1:" + server.port() + "/olympic/medals.html", shown.getDetail());
        // The medals handed to the page are the reloaded ones, with Chile first.
        assertEquals("Chile", shown.getMedals().get(0).getCountry());
    }

    /** Opens search from the entry above the feed; the host's handle on its lifecycle. */
    static ActivityController<NewsSearchActivity> openSearch(Activity main) {
        // The search entry is a BottomBarView inside the current feed page; it may appear only
        // after the page is built.
        assertTrue(AppHarness.waitFor(() -> AppHarness.find(currentPage(main), BottomBarView.class) != null, 5000));
        AppHarness.find(currentPage(main), BottomBarView.class).performClick();
        // Robolectric only records started activities, so the intent is taken from the main
        // activity's shadow and built by hand.
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so callers can drive
        // later lifecycle steps.
        return Robolectric.buildActivity(NewsSearchActivity.class, intent).setup();
    }

    static List<String> sheet(Activity search, int id) {
        // Returns every text under the view with the given id, in view order.
        return AppHarness.texts(search.findViewById(id));
    }

    @Test
    public void searchShowsHotKeywordsListsMatchesKeepsHistoryAndOpensSources() {
        Activity main = returningUser();
        ActivityController<NewsSearchActivity> controller = openSearch(main);
        Activity search = controller.get();
        assertTrue(AppHarness.waitFor(() -> !sheet(search, R.id.hot_tab_sheet).isEmpty(), 8000));
        // The first hot keyword shown comes from the server's list.
        assertEquals("Football", sheet(search, R.id.hot_tab_sheet).get(0));

        ((ViewGroup) search.findViewById(R.id.hot_tab_sheet)).getChildAt(0).performClick();
        Activity results = next(search);
        // The search screen is paused and stopped, as it would be behind the results page, so its
        // history is saved before the restart.
        controller.pause().stop();
        assertTrue(AppHarness.waitFor(() -> AppHarness.screen(results).contains("Late goal settles the derby"), 8000));
        // The q parameter of the first search request must equal the expected value, ignoring
        // surrounding whitespace.
        assertEquals("Rm9vdGJhbGw=", AppHarness.server().received("/api/infostream/query_search.json").get(0)
                .query().get("q").trim());
        results.finish();
        // Restarting and resuming makes the search screen reload its recent list from what was
        // saved.
        controller.restart().start().resume();
        // The tapped hot keyword is the only entry in the recent history.
        assertEquals(List.of("Football"), sheet(search, R.id.recent_tab_sheet));

        // a source's name opens that source's page
        ((EditText) search.findViewById(R.id.search_edit)).setText("Daily Wire Desk");
        search.findViewById(R.id.search_button).performClick();
        Activity found = next(search);
        // The results page hands a source name on to that source's page and is followed for up to
        // 2 seconds.
        Activity source = AppHarness.follow(found, 2000);
        assertTrue(source.toString(), source instanceof NewsSubscriptionDetailActivity);
        // The results page finishes once it has handed on to the source page.
        assertTrue(found.isFinishing());
    }

    @Test
    public void searchHistoryKeepsTheLatestFifty() {
        Activity main = returningUser();
        ActivityController<NewsSearchActivity> controller = openSearch(main);
        Activity search = controller.get();
        EditText edit = search.findViewById(R.id.search_edit);
        // 51 searches, one more than the history holds, so the oldest must be dropped.
        for (int i = 1; i <= 51; i++) {
            edit.setText("query " + i);
            search.findViewById(R.id.search_button).performClick();
        }
        search.findViewById(R.id.back_button).performClick();
        // Back and a full destroy end the first search screen, so the second one must read the
        // history from storage.
        controller.pause().stop().destroy();

        List<String> recent = sheet(openSearch(main).get(), R.id.recent_tab_sheet);
        // Of queries 1 to 51 the newest 50 are kept, newest first: query 51 at index 0, query 2 at
        // index 49, and query 1 is dropped.
        assertEquals(50, recent.size());
        assertEquals("query 51", recent.get(0));
        assertEquals("query 2", recent.get(49));
    }
}
