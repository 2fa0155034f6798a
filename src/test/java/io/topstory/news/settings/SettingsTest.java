/*
 * Drives the settings screens as a user would and provides helpers that other tests reuse.
 * launchReturningUser starts the app on the en_SA edition as a returning user. tapMeItem and
 * clickMeItem pick a Me tab entry by its icon, tapPreference clicks a preference's row in a
 * PreferenceActivity list, and tapDialogRow clicks a row in the latest dialog's list. Each helper
 * pumps the looper after its click so the next step sees the result. The tests cover edition and
 * landscape changes that survive a return to the main screen, cache wiping, the terms and about
 * pages, text size and night mode.
 */
package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import io.topstory.news.AboutActivity;
import io.topstory.news.AppHarness;
import io.topstory.news.WebPageActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, text size and night mode, driven from the Me tab as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Most tests in these files start here, so they assume the en_SA edition; the returning-user
     * state is set before the launcher intent starts the app.
     */
    public static Activity launchReturningUser() {
        AppHarness.returningUser("en_SA");
        return AppHarness.launch(AppHarness.launcherIntent());
    }

    /** Opens the Me tab and taps the entry with the given icon; returns the activity on top. */
    public static Activity tapMeItem(Activity main, int iconRes) {
        clickMeItem(main, iconRes);
        // Waits up to 1500 ms for the activity the tap starts.
        return AppHarness.follow(main, 1500);
    }

    /** Opens the Me tab and taps the entry with the given icon. */
    public static void clickMeItem(Activity main, int iconRes) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab index 4 is the Me tab; the pump lets its list be built before it is searched.
        AppHarness.pump(200);
        ListView list = main.findViewById(R.id.menuItems);
        // Entries are matched by icon rather than position, so a change in menu order does not
        // break callers; the first match is clicked and its position also serves as the row id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (iconOf(list.getAdapter().getItem(i)) == iconRes) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no entry has the icon; the message names the icon so the failing test
        // shows which one.
        throw new AssertionError("no Me entry with icon " + iconRes);
    }

    /** A Me entry's icon (MenuItem is package-private); 0 for a divider. */
    static int iconOf(Object item) {
        try {
            // Reads the non-public iconRes field by reflection; an item without that field, such
            // as a divider, yields 0 instead of throwing, so the scan simply moves past it.
            java.lang.reflect.Field field = item.getClass().getDeclaredField("iconRes");
            field.setAccessible(true);
            return field.getInt(item);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static void tapPreference(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        // The root adapter flattens the screen, categories included, so its index is the row to
        // click; rows are compared by identity with the preference found by key.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, i);
                AppHarness.pump(100);
                return;
            }
        }
        // Also reached when findPreference finds nothing for the key, since no row is null.
        throw new AssertionError("no preference " + key);
    }

    static void tapDialogRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = AppHarness.find(dialog.getWindow().getDecorView(), ListView.class);
        // getChildAt counts only the rows laid out on screen, so the child passed matches the
        // position only while the dialog's list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        AppHarness.pump(100);
    }

    @Test
    public void settingsChangeEditionAndSwitchesAndRestartTheMainScreen() {
        Activity main = launchReturningUser();
        Activity top = tapMeItem(main, R.drawable.settings);
        assertTrue(top.getClass().getName(), top instanceof NewsSettingsActivity);
        NewsSettingsActivity settings = (NewsSettingsActivity) top;

        tapPreference(settings, "edition");
        String[] codes = EditionDialog.getEditionCodes(settings);
        // Picks whichever of the first two editions is not en_SA, so the choice is always a
        // change: row 1 when codes[0] is en_SA, otherwise row 0.
        int other = "en_SA".equals(codes[0]) ? 1 : 0;
        tapDialogRow(other);
        assertEquals(codes[other], AppSettings.getInstance().getEdition());
        // Choosing a row must also close the dialog and set the preference summary to that
        // edition's name.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(EditionDialog.getEditionNames(settings)[other],
                settings.findPreference("edition").getSummary().toString());

        tapPreference(settings, "landscape_mode");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("landscape_mode", false));

        settings.onBackPressed();
        // Android pauses a finishing activity; Robolectric leaves that to the host.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        // Once the settings page has paused, the main screen restarted by the change is the
        // activity on top.
        top = AppHarness.follow(settings, 1500);
        assertTrue(top.getClass().getName(), top instanceof MainActivity);
        // Reloading from preferences shows the edition and landscape values were stored, not only
        // held in memory.
        AppSettings.getInstance().loadPreferences();
        assertEquals(codes[other], AppSettings.getInstance().getEdition());
        assertTrue(AppSettings.getInstance().isLandscapeMode());
    }

    @Test
    public void wipeCacheTermsAndAboutDoWhatTheyName() throws Exception {
        Activity main = launchReturningUser();
        NewsSettingsActivity settings = (NewsSettingsActivity) tapMeItem(main, R.drawable.settings);
        // Cached pages and source lists go; the edition's tab list in the same folder stays.
        io.topstory.news.AppEnvironment env = io.topstory.news.AppEnvironment.getInstance();
        java.io.File detail = new java.io.File(env.getNewsDetailDir(), "1039");
        java.io.File sources = env.getSubscriptionSourcesFile(1);
        for (java.io.File file : new java.io.File[] {detail, sources}) {
            // 2 << 20 is 2,097,152 zero bytes per file, about 4 MiB in all, so the wipe has real
            // data to clear.
            java.nio.file.Files.write(file.toPath(), new byte[2 << 20]);
        }
        assertTrue(env.getNewsTabsFile().exists());
        tapPreference(settings, "wipe_cache");
        // The positive button confirms the wipe; the summary is then polled for up to 5000 ms
        // until it reads 0M.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(AppHarness.waitFor(() -> "0M".equals(String.valueOf(settings.findPreference("wipe_cache").getSummary())), 5000));
        assertFalse(detail.exists() || sources.exists());
        assertTrue(env.getNewsTabsFile().exists());

        tapPreference(settings, "terms_of_use");
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8790/legal/terms.html?lang=en-sa", terms.getDataString());
        // The web page takes the link (it closes on one that is not a web URL) and the app's server answers it.
        assertFalse(AppHarness.start(terms).isFinishing());
        // The link's host is swapped for the harness server's host so that a real HTTP request
        // shows the server serves the page with status 200.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(
                terms.getDataString().replace("127.0.0.1:8790", AppHarness.server().host())).openConnection();
        assertEquals(200, page.getResponseCode());

        tapPreference(settings, "about");
        // About only starts its activity; nothing more is checked.
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textSizeChosenInTheDialogIsKeptAndShown() {
        Activity main = launchReturningUser();
        NewsSettingsActivity settings = (NewsSettingsActivity) tapMeItem(main, R.drawable.settings);
        float before = TextZoomSettings.getInstance().getTitleSize();

        tapPreference(settings, "text_zoom");
        // Row 4 stores "huge", and the label at index 4 becomes the summary.
        tapDialogRow(4);
        assertEquals("huge", PreferenceManager.getDefaultSharedPreferences(settings).getString("text_zoom", ""));
        assertEquals(TextZoomDialog.getZoomLabels(settings)[4],
                settings.findPreference("text_zoom").getSummary().toString());
        // The title size grows, so the new size takes effect at once, not only in preferences.
        assertTrue(TextZoomSettings.getInstance().getTitleSize() > before);
    }

    @Test
    public void nightModeFromTheMeTabIsKeptAndMapsDrawablesToTheirNightPartners() {
        Activity main = launchReturningUser();
        assertFalse(NightModeUtils.isNightMode());
        // The night-mode entry keeps the same icon in both states, so the same tap turns the mode
        // back off below.
        tapMeItem(main, R.drawable.night_mode_on);
        assertTrue(NightModeUtils.isNightMode());
        AppSettings.getInstance().loadPreferences();
        assertTrue(AppSettings.getInstance().getTheme().isNightMode());
        // In night mode mapResourceId swaps a drawable for its night partner; with the mode off it
        // returns the id unchanged.
        assertEquals(R.drawable.me_night_mode_night, NightModeUtils.mapResourceId(R.drawable.me_night_mode));
        tapMeItem(main, R.drawable.night_mode_on);
        assertFalse(NightModeUtils.isNightMode());
        assertEquals(R.drawable.me_night_mode, NightModeUtils.mapResourceId(R.drawable.me_night_mode));
    }
}
