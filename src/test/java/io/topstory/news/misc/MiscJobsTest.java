package io.topstory.news.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import io.topstory.news.AboutActivity;
import io.topstory.news.AppHarness;
import io.topstory.news.BugReportActivity;
import io.topstory.news.category.CategoryActivity;
import io.topstory.news.FavoritesActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.NewsDetailPageActivity;
import io.topstory.news.WebPageActivity;
import io.topstory.news.exitdialog.ExitDialog;
import io.topstory.news.settings.AppSettings;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Me tab, exit guide, deep links and the video tab, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /** Each Me row opens the screen its title names. */
    @Test
    public void meTabRowsOpenWhatTheyName() {
        Activity main = MiscRun.launch();
        MiscRun.tapTab(main, "Me");
        ListView list = (ListView) main.findViewById(R.id.menuItems);
        assertEquals(FavoritesActivity.class.getName(), tapRow(main, list, "Favorites").getComponent().getClassName());
        assertEquals(BugReportActivity.class.getName(), tapRow(main, list, "Bug Report").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tapRow(main, list, "Menu about").getComponent().getClassName());
        Intent help = tapRow(main, list, "Menu help");
        assertEquals(WebPageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/html/contact_us.html", help.getDataString());
    }

    private static Intent tapRow(Activity main, ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (AppHarness.texts(row).contains(title)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                AppHarness.pump(200);
                return MiscRun.next(main);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Back on the main page with the exit guide on shows the server's news; read more opens one. */
    @Test
    public void backShowsExitGuideAndReadMoreOpensTheNews() {
        Activity main = MiscRun.launch();
        assertTrue(main instanceof MainActivity);
        assertFalse(AppHarness.server().received("/api/infostream/sign_out_ranks.json").isEmpty());
        AppSettings.getInstance().setExitGuide(true);
        main.onBackPressed();
        AppHarness.pump(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.read_more_btn).performClick();
        Activity top = AppHarness.follow(main, 1500);
        assertTrue(top.getClass().getName(), top instanceof NewsDetailPageActivity);
    }

    /** Links from outside the app reach their screens on a cold start. */
    @Test
    public void deepLinksReachTheirScreens() {
        Activity edit = MiscRun.open("topstory://editcategory");
        assertTrue(edit.getClass().getName(), edit instanceof CategoryActivity);
        Activity web = MiscRun.open("http://example.com/page");
        assertTrue(web.getClass().getName(), web instanceof WebPageActivity);
        Activity video = MiscRun.open("topstory://video");
        assertTrue(video instanceof MainActivity);
        List<String> screen = AppHarness.screen(video);
        assertTrue(screen.toString(), screen.contains("Robot learns to cook"));
    }
}
