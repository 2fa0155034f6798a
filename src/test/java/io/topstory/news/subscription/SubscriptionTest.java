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

import io.topstory.news.AppHarness;
import io.topstory.news.MainActivity;
import io.topstory.news.subscription.view.SubscriptionAddGridItemView;
import io.topstory.now.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** The Subscribe tab from the app's start: default sources, adding by category, the cap, the feed, the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void returningUser() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("edition", "en_SA").putBoolean("show_guide_2_0_0_78", false)
                .putBoolean("show_user_preferences", false).commit();
        // The server outlives each test's app: start from a device that has subscribed nothing.
        for (StandInServer.Received r : AppHarness.server().received()) {
            if (r.query().get("did") != null) {
                AppHarness.server().store().device(r.query().get("did")).subscriptions.clear();
            }
        }
    }

    /** Launches the app and opens the Subscribe tab; returns MainActivity. */
    static Activity openSubscribeTab() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return AppHarness.follow(top, 2000);
    }

    static List<String> grid(Activity main) {
        return AppHarness.texts(main.findViewById(R.id.drag_grid));
    }

    /** Opens the add page from the grid's "+" tile and taps the check of the named source. */
    static Activity tapInAddPage(Activity main, String name) {
        AppHarness.find(main.findViewById(R.id.drag_grid), SubscriptionDragGridItemAddView.class).performClick();
        Activity add = AppHarness.follow(main, 2000);
        assertTrue(add.getClass().getName(), add instanceof SubscriptionAddActivity);
        itemView(add.getWindow().getDecorView(), name).findViewById(R.id.subscription_item_check).performClick();
        AppHarness.pump(1000);
        return add;
    }

    static View itemView(View view, String name) {
        if (view instanceof SubscriptionAddGridItemView && AppHarness.texts(view).contains(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = itemView(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean posted(String needle) {
        for (StandInServer.Received r : AppHarness.server().received("/api/infostream/user.json")) {
            if (r.body().contains(needle)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addingASourceByCategoryReachesTheServerAndTheGrid() {
        Activity main = openSubscribeTab();
        AppHarness.waitFor(() -> grid(main).contains("Pitchside"), 5000);
        Activity add = tapInAddPage(main, "Metro Herald");
        assertTrue(AppHarness.waitFor(() -> posted("\"id\":12"), 3000));
        add.onBackPressed();
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        assertTrue(grid(main).toString(), AppHarness.waitFor(() -> grid(main).contains("Metro Herald"), 5000));
    }

    @Test
    public void theShortcutOpensTheSubscribeTab() {
        AppHarness.launch(AppHarness.launcherIntent());
        Intent shortcut = null;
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
