/*
 * Tests DatabaseHelper's schema against Robolectric's SQLite: the tables it creates, one row per
 * subscription key, and opening a version 6 file. Each test opens the helper's writable database,
 * which creates or upgrades the file, then checks it with raw SQL.
 */
package io.topstory.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Reads every table name from sqlite_master; type='table' leaves out indexes and views.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void createsEveryTableTheProvidersUse() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> names = tables(db);
        for (String t : new String[] {"favorites", "subscriptions", "likes", "datasync", "favoritesRecord", "subscriptionsRecord"}) {
            assertTrue(t + " missing from " + names, names.contains(t));
        }
    }

    @Test
    public void subscriptionIsUniquePerSourceTypeAndLocale() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The same source and type in two locales are two separate rows.
        db.execSQL("INSERT INTO subscriptions (srcid, type, locale) VALUES (?, ?, ?)", new Object[] {7, 1, "en"});
        db.execSQL("INSERT INTO subscriptions (srcid, type, locale) VALUES (?, ?, ?)", new Object[] {7, 1, "ru"});
        try {
            // This row repeats the en key and must throw; if it does not, the next line fails the
            // test.
            db.execSQL("INSERT INTO subscriptions (srcid, type, locale) VALUES (?, ?, ?)", new Object[] {7, 1, "en"});
            throw new AssertionError("duplicate subscription accepted");
        } catch (SQLiteConstraintException expected) {
            // the unique index keeps one row per source, type and locale
        }
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM subscriptions", null)) {
            c.moveToFirst();
            // Only the two distinct rows remain after the rejected insert.
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void upgradeFromVersionSixKeepsTheSubscriptions() {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the databases directory, so the old file can be opened before the helper has
        // ever run.
        app.getDatabasePath("news.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("news.db"), null);
        old.execSQL("CREATE TABLE favorites(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id BIGINT)");
        // The old subscriptions layout has no locale column.
        old.execSQL("CREATE TABLE subscriptions(_id INTEGER PRIMARY KEY AUTOINCREMENT, srcid INTEGER, name VARCHAR,"
                + " abstract VARCHAR, img VARCHAR, likes INTEGER, downloadurl TEXT, position INTEGER, type INTEGER)");
        old.execSQL("INSERT INTO subscriptions (srcid, name, type) VALUES (?, ?, ?)", new Object[] {7, "Tech", 1});
        // Marking the file version 6 makes opening it through the helper an upgrade from 6.
        old.setVersion(6);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // The row written before the upgrade must still be found, with its name.
        try (Cursor c = db.rawQuery("SELECT name FROM subscriptions WHERE srcid = ?", new String[] {"7"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Tech", c.getString(0));
        }
    }
}
