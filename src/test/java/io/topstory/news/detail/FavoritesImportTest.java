/*
 * Checks that favourites held by the older app are copied into this app's FavoritesProvider when
 * the main screen resumes, and that running the import again adds nothing. The test installs the
 * older package and registers a provider under its authority, both through Robolectric. It sets
 * preferences that skip the edition, guide and preference screens. It then launches the app and
 * reads the titles back from this app's provider.
 */
package io.topstory.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import io.topstory.news.AppHarness;
import io.topstory.news.database.FavoritesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older app's favourites come over when the main screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesImportTest {

    /** The older app's favourites provider, as the host would hold it while that app is installed. */
    public static class OlderAppFavorites extends ContentProvider {
        /**
         * The columns the query returns, in the order addRow fills them.
         */
        static final String[] COLUMNS = {"_id", "news_id", "news_source", "news_title", "news_summary", "news_pubdate",
                "news_imageUrls", "news_type", "news_big_video", "news_locale", "news_lnk", "news_has_detail", "news_tag",
                "news_tab_id", "news_new_video"};

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores its arguments and always returns the same two rows, so every import sees the
         * same data.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // Row 1 has news_id 7001; row 2 has news_id 7002 and an empty summary.
            cursor.addRow(new Object[] {1, "7001", "Daily", "Old saved story", "Kept in the older app", "1500000000000",
                    "", "0", "false", "en_SA", "http://example.com/7001", "true", "0", "1", "false"});
            cursor.addRow(new Object[] {2, "7002", "Daily", "Another saved story", "", "1500000001000",
                    "", "0", "false", "en_SA", "http://example.com/7002", "true", "0", "1", "false"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other operations do nothing: they return null or 0 and change no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theOlderAppsFavouritesAreImportedOnceOnResume() {
        PackageInfo older = new PackageInfo();
        // Installing a package with this name makes the older app appear present to the package
        // manager.
        older.packageName = "io.topstory.news";
        older.versionCode = 30;
        older.applicationInfo = new ApplicationInfo();
        older.applicationInfo.packageName = "io.topstory.news";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(older);
        ProviderInfo info = new ProviderInfo();
        info.authority = "io.topstory.news.favorites";
        // Registers the provider under the older app's favourites authority, so queries to that
        // authority reach OlderAppFavorites.
        Robolectric.buildContentProvider(OlderAppFavorites.class).create(info);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Sets the edition and turns off the guide and preference screens, so the launch goes
        // straight to the main screen.
        prefs.edit().putString("edition", "en_SA").putBoolean("show_guide_2_0_0_78", false)
                .putBoolean("show_user_preferences", false).commit();

        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        // prefs_has_imported_favorites turns true once the import is done; the titles must then
        // match the two rows in order.
        assertTrue(AppHarness.waitFor(() -> prefs.getBoolean("prefs_has_imported_favorites", false), 5000));
        assertEquals(List.of("Old saved story", "Another saved story"), titles());

        // An import that runs again finds every row already there: it adds none and still completes.
        prefs.edit().remove("prefs_has_imported_favorites").commit();
        // Pausing and resuming replays the resume that starts the import.
        Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertTrue(AppHarness.waitFor(() -> prefs.getBoolean("prefs_has_imported_favorites", false), 5000));
        assertEquals(List.of("Old saved story", "Another saved story"), titles());
    }

    /**
     * Reads news_title from every row of this app's favourites in _id order, so the list follows
     * the order the rows were inserted.
     */
    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FavoritesProvider.contentUri,
                null, null, null, "_id asc")) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("news_title")));
            }
        }
        return out;
    }
}
