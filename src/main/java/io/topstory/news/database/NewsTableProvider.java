/*
 * Gives each subclass query, insert, update and delete over its own list of tables. The uri's
 * first path segment is mapped to one of those tables, and any other segment is rejected with
 * IllegalArgumentException. The database helper is created on first use and kept in a static field
 * shared by every subclass. Every successful write notifies the table uri.
 */
package io.topstory.news.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Serves tables of DatabaseHelper's "news.db": content://<authority>/<table>, where the table must
 * be one of those the provider was made with. All providers share one DatabaseHelper.
 */
abstract class NewsTableProvider extends ContentProvider {

    /**
     * Static, so every provider subclass in the process reuses one helper, which is created once
     * under the class lock.
     */
    private static DatabaseHelper databaseHelper;
    private final String[] tables;

    NewsTableProvider(String... tables) {
        this.tables = tables;
    }

    static Uri tableUri(String authority, String table) {
        return Uri.parse("content://" + authority + "/" + table);
    }

    private SQLiteDatabase getDatabase() {
        // The lock is on the class rather than this instance because the field is shared by all
        // provider instances; without it, two providers could each create a helper.
        synchronized (NewsTableProvider.class) {
            if (databaseHelper == null) {
                databaseHelper = new DatabaseHelper(getContext().getApplicationContext());
            }
        }
        return databaseHelper.getWritableDatabase();
    }

    private String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            for (String table : tables) {
                if (table.equals(segments.get(0))) {
                    return table;
                }
            }
        }
        throw new IllegalArgumentException("Unknown uri: " + uri);
    }

    // The table uri is notified, so observers of it (and of its rows) hear of every change.
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(tableUri(uri.getAuthority(), getTable(uri)), null);
    }

    @Override
    public boolean onCreate() {
        // Nothing is done at creation; the database is opened on the first query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = getDatabase().query(getTable(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type built from its name, for example
        // vnd.android.cursor.dir/likes.
        return "vnd.android.cursor.dir/" + getTable(uri);
    }

    /**
     * Returns the new row's uri (its id as last segment), or null when the row was not inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why the id is
        // checked below.
        long id = getDatabase().insert(getTable(uri), null, values);
        if (id < 0) {
            return null;
        }
        // Observers are told only after the row exists; a failed insert returns before this, so
        // nothing is sent.
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table, following SQLiteDatabase.delete.
        // Observers are notified only when rows actually changed.
        int count = getDatabase().delete(getTable(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(getTable(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
