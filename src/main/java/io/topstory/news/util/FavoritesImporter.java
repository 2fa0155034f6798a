/*
 * Copies favorite rows from the content provider at favoritesUri into FavoritesProvider on a new
 * thread, skipping news that NewsDbManager already reports as a favorite. Only when every row
 * counts as either inserted or duplicate does it commit prefs_has_imported_favorites and, one
 * second later, show a toast that a WeakActivityHandler cancels three seconds after that. A run
 * that stops early leaves the flag unset.
 */
package io.topstory.news.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.MainActivity;
import io.topstory.news.WeakActivityHandler;
import io.topstory.news.data.News;
import io.topstory.news.database.FavoritesProvider;
import io.topstory.news.database.NewsDbManager;
import io.topstory.now.R;

/**
 * Imports the favorites from the old favorites content provider.
 */
public class FavoritesImporter {

    final static Uri favoritesUri = Uri.parse("content://io.topstory.news.favorites/favorites");
    /**
     * Reassigned on every complete import and used only to cancel the toast.
     */
    static Handler handler;

    /**
     * Counts of this import's rows; each import starts them again.
     */
    static int insertedCount = 0;
    static int duplicateCount = 0;
    /**
     * Read favorite news from content provider, insert into provider.
     *
     */
    public static void importFavorites(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                insertedCount = 0;
                duplicateCount = 0;
                ContentResolver contentResolver = activity.getContentResolver();
                // ContentResolver returns a null cursor when no provider answers the URI; the
                // import then ends without setting the flag or showing anything.
                Cursor cursor = contentResolver.query(favoritesUri, null, null, null, "_id asc");
                if (cursor == null) {
                    return;
                }
                // Created up front but committed only after a complete run.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                final int totalCount = cursor.getCount();

                try{
                    while(cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        String newsId = cursor.getString(cursor.getColumnIndex("news_id"));
                        String newsLocale = cursor.getString(cursor.getColumnIndex("news_locale"));
                        values.put("news_id", newsId);
                        values.put("news_source", cursor.getString(cursor.getColumnIndex("news_source")));
                        values.put("news_title", cursor.getString(cursor.getColumnIndex("news_title")));
                        values.put("news_summary", cursor.getString(cursor.getColumnIndex("news_summary")));
                        values.put("news_pubdate", cursor.getString(cursor.getColumnIndex("news_pubdate")));
                        values.put("news_imageUrls", cursor.getString(cursor.getColumnIndex("news_imageUrls")));
                        values.put("news_type", cursor.getString(cursor.getColumnIndex("news_type")));
                        values.put("news_big_video", cursor.getString(cursor.getColumnIndex("news_big_video")) );
                        values.put("news_locale", newsLocale);
                        values.put("news_lnk", cursor.getString(cursor.getColumnIndex("news_lnk")));
                        values.put("news_has_detail", cursor.getString(cursor.getColumnIndex("news_has_detail")));
                        values.put("news_tag", cursor.getString(cursor.getColumnIndex("news_tag")));
                        values.put("news_tab_id", cursor.getString(cursor.getColumnIndex("news_tab_id")));
                        values.put("news_new_video", cursor.getString(cursor.getColumnIndex("news_new_video")));
                        // Long.parseLong throws NumberFormatException, a subclass of
                        // IllegalArgumentException, so a non-numeric news_id ends the loop through
                        // the first catch.
                        News news = new News(Long.parseLong(newsId),newsLocale);
                        if (NewsDbManager.getInstance().isFavorite(activity, news)) {
                            duplicateCount++;
                        } else {
                            // If insert returns null, getLastPathSegment throws; the
                            // NullPointerException catch below ends the loop there and keeps
                            // earlier inserts.
                            Uri newFavoriteUri = contentResolver.insert(FavoritesProvider.contentUri, values);
                            String lastPath = newFavoriteUri.getLastPathSegment();
                            if (StringUtils.isEmptyString(lastPath)) {
                                Log.i("FavoritesImportUtil", "insert failed!");
                            } else {
                                insertedCount++;
                                Log.i("FavoritesImportUtil", "insert success! the id is " + lastPath);
                            }
                        }
                    }
                } catch(IllegalArgumentException iae) {
                    Log.w("FavoritesImportUtil", "add favorite failed!", iae);
                } catch (NullPointerException npe) {
                    Log.d("FavoritesImportUtil", "lastPath is null", npe);
                }
                // Reached after normal completion and after either caught exception, so the cursor
                // is closed in all three cases.
                cursor.close();

                // Example: 10 rows with 7 inserted and 3 duplicates sums to 10, so the flag is
                // set. If the loop stopped after 6 rows, 6 is not 10, and a later import retries
                // all rows, counting the already inserted ones as duplicates.
                if (duplicateCount + insertedCount == totalCount) {
                    editor.putBoolean("prefs_has_imported_favorites", true);
                    EditorCommitter.getInstance().commitEditor(editor);
                    TaskRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Toast toast = Toast.makeText(activity, R.string.favorites_imported, Toast.LENGTH_LONG);
                            toast.show();
                            // The cast requires the activity passed to importFavorites to be a
                            // MainActivity; any other Activity throws ClassCastException here.
                            handler = new WeakActivityHandler<>((MainActivity)activity);
                            // Cancels the toast 3000 ms after it is shown, cutting
                            // Toast.LENGTH_LONG short.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            }, 3 * 1000);
                        }
                    }, 1000);
                }
            }
        }).start();
    }
}
