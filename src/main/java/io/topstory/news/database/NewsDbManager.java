/*
 * Reads and writes the app's local news data through the ContentResolver: favorited news,
 * subscribed sources, per-news like/dislike votes, pending change records for favorites and
 * subscriptions, and per-type sync version numbers. Callers get the single shared instance from
 * getInstance and pass a Context to every call. Each query opens a cursor, maps rows to objects or
 * JSON, and closes the cursor in a finally block. Most rows are scoped to the current language tag
 * from NewsUtil, so a different app language sees a different set of rows. When a favorite or
 * subscription write succeeds (and, for subscription adds, when isNeedSync is set), a matching
 * change record is updated through syncFavorite or syncSubscription, and getFavoriteRecords and
 * getSubsourceRecords read those records back as JSON arrays. Most failures are caught and logged
 * and turned into empty or default results.
 */
package io.topstory.news.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import io.topstory.news.data.ChannelType;
import io.topstory.news.data.News;
import io.topstory.news.data.TabKind;
import io.topstory.news.datasync.SyncType;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.PairKey;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.util.NewsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDbManager {

    private static final String TAG = "NewsDBManager";
    /**
     * Written only inside the lock and declared volatile, so the unsynchronized first check in
     * getInstance sees either null or a fully constructed object.
     */
    private volatile static NewsDbManager instance;

    private static Object lock = new Object();

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static NewsDbManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NewsDbManager();
                }
            }
        }

        return instance;
    }

    /**
     * Private so getInstance is the only way to get one; the class has no instance fields, so
     * every caller shares the same stateless object.
     */
    private NewsDbManager() {
    }

    // Boolean columns are read back as "1"/"0" (or "true"/"false").
    private static boolean parseStoredBoolean(String value) {
        // Boolean.parseBoolean returns false for null, and "1".equals(null) is false, so a null
        // column reads as false instead of throwing.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Returns favorites for the current language tag, newest first by descending _id. A null
     * cursor gives an empty list. An exception on any row ends the loop, but rows already
     * collected are still returned.
     */
    public List<News> getFavorites(Context context) {
        List<News> favorites = new ArrayList<>();
        String selection = "news_locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        String orderBy = "_id desc";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoritesProvider.contentUri, null, selection, selectionArgs, orderBy);
            if (cursor == null) {
                return favorites;
            }

            if (cursor.moveToFirst()) {
                do {
                    long newsId = cursor.getLong(cursor.getColumnIndex("news_id"));
                    String source = cursor.getString(cursor.getColumnIndex("news_source"));
                    String title = cursor.getString(cursor.getColumnIndex("news_title"));
                    String summary = cursor.getString(cursor.getColumnIndex("news_summary"));
                    long pubDate = cursor.getLong(cursor.getColumnIndex("news_pubdate"));
                    String imageUrls = cursor.getString(cursor.getColumnIndex("news_imageUrls"));
                    // addFavorite writes each URL followed by ';', and String.split drops trailing
                    // empty pieces, so "a;b;" becomes [a, b]; an empty stored string becomes a
                    // one-element array holding an empty string.
                    String[] images = imageUrls.split(";");
                    int type = cursor.getInt(cursor.getColumnIndex("news_type"));
                    // addFavorite puts Java booleans into ContentValues, so the column is read
                    // back as a string and decoded with parseStoredBoolean.
                    boolean isBigVideo = parseStoredBoolean(cursor.getString(cursor.getColumnIndex("news_big_video")));
                    String locale = cursor.getString(cursor.getColumnIndex("news_locale"));
                    String link = cursor.getString(cursor.getColumnIndex("news_lnk"));
                    boolean isDetail = parseStoredBoolean(cursor.getString(cursor.getColumnIndex("news_has_detail")));
                    ChannelType tag = ChannelType.fromValue(cursor.getInt(cursor.getColumnIndex("news_tag")));
                    News news = new News(newsId, source, title, summary,
                            pubDate, images, null, type,
                            isBigVideo, locale, link, isDetail, tag, null, null);
                    // Only these items carry a stored detail JSON. getColumnIndex returns -1 when
                    // the column is absent from the cursor, and in that case the detail step is
                    // skipped.
                    if (news.isCategoryFour()) {
                        int newVideoColumn = cursor.getColumnIndex("news_new_video");
                        if (newVideoColumn >= 0) {
                            String newVideo = cursor.getString(newVideoColumn);
                            try {
                                news.parseDetail(new JSONObject(newVideo));
                            } catch (Exception ignored) {
                                // If the stored text is null or not valid JSON, the item is
                                // switched to the normal tab kind instead of being dropped, so it
                                // still appears in the list.
                                news.setType(TabKind.NORMAL.getValue());
                            }
                        }
                    }
                    favorites.add(news);
                } while (cursor.moveToNext());
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query favorites failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query favorites failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return favorites;
    }

    /**
     * Matches on the item's own locale rather than the current language tag, which is the same key
     * removeFavorite deletes by. Returns true when at least one row matches; a null cursor or an
     * error reports false.
     */
    public boolean isFavorite(Context context, News news) {
        boolean result = false;
        String selection = "news_id=? and news_locale=?";
        String[] selectionArgs = new String[]{String.valueOf(news.getNewsId()), news.getLocale()};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoritesProvider.contentUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return result;
            }

            result = cursor.getCount() != 0;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query is favorite failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query is favorite failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Copies the item into a favorites row, including its tab id. On a successful insert it
     * records an "add" change through syncFavorite.
     */
    public void addFavorite(Context context, News news) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("news_id", news.getNewsId());
        contentValues.put("news_source", news.getAuthorName());
        contentValues.put("news_title", news.getTitle());
        contentValues.put("news_summary", news.getSummary());
        contentValues.put("news_pubdate", news.getPubDate());
        // Each URL is followed by ';', so two images give "a;b;" and no images give an empty
        // string; getFavorites splits on the same separator.
        StringBuilder builder = new StringBuilder();
        String[] images = news.getImages();
        if (images != null) {
            for (String image : images) {
                builder.append(image).append(";");
            }
        }
        contentValues.put("news_imageUrls", builder.toString());
        contentValues.put("news_type", news.getType());
        contentValues.put("news_big_video", news.isBigVideo());
        contentValues.put("news_locale", news.getLocale());
        contentValues.put("news_lnk", news.getLink());
        contentValues.put("news_has_detail", news.isDetail());
        contentValues.put("news_tag", news.getTag().getValue());
        contentValues.put("news_tab_id", news.getTabId());
        // The cached detail is stored only when present; getFavorites reads it back from
        // news_new_video for the same kind of item.
        if (news.isCategoryFour()) {
            JSONObject jsonObject = news.getCachedDetail();
            if (jsonObject != null) {
                contentValues.put("news_new_video", jsonObject.toString());
            }
        }
        try {
            Uri uri = context.getContentResolver().insert(FavoritesProvider.contentUri, contentValues);
            // A URI with an empty last segment is treated as a failed insert, and no change record
            // is written.
            String id = uri.getLastPathSegment();
            if (StringUtils.isEmptyString(id)) {
                Log.i(TAG, "insert failed!");
            } else {
                Log.i(TAG, "insert success! the id is %s", id);
                syncFavorite(context, news, "add");
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "add favorite failed!", e);
        }
    }

    /**
     * Deletes by item id and the item's own locale. A change record is written only if at least
     * one row was deleted, so removing an item that is not a favorite leaves the records alone.
     */
    public void removeFavorite(Context context, News news) {
        String selection = "news_id=? and news_locale=?";
        String[] selectionArgs = new String[]{String.valueOf(news.getNewsId()), news.getLocale()};
        try {
            int deleteCount = context.getContentResolver().delete(FavoritesProvider.contentUri, selection, selectionArgs);
            if (deleteCount == 0) {
                Log.i(TAG, "delete failed!");
            } else {
                Log.i(TAG, "delete success! deleteCount is %s", deleteCount);
                syncFavorite(context, news, "del");
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "remove favorite failed!", e);
        }
    }

    /**
     * Deletes every favorite for the current language tag; favorites stored under other locales
     * stay. The change records are not touched here.
     */
    public void clearFavorites(Context context) {
        String selection = "news_locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        try {
            context.getContentResolver().delete(FavoritesProvider.contentUri, selection, selectionArgs);
            Log.w(TAG, "clearFavorite success!");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "clearFavorite failed!", e);
        }
    }

    /**
     * Rows for the current language tag in user order: position ascending, then _id ascending, so
     * equal positions keep insertion order.
     */
    public List<Source> getSubscriptionSources(Context context) {
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        String orderBy1 = "position asc, _id asc";
        List<Source> subscriptionSources = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, null, selection, selectionArgs, orderBy1);
            if (cursor == null) {
                return subscriptionSources;
            }

            if (cursor.moveToFirst()) {
                do {
                    int srcId = cursor.getInt(cursor.getColumnIndex("srcid"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String summary = cursor.getString(cursor.getColumnIndex("abstract"));
                    String image = cursor.getString(cursor.getColumnIndex("img"));
                    int like = cursor.getInt(cursor.getColumnIndex("likes"));
                    String url = cursor.getString(cursor.getColumnIndex("downloadurl"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    Source subscriptionSource = new Source(srcId, name, summary, image, like, url, type, -1);
                    subscriptionSources.add(subscriptionSource);
                } while (cursor.moveToNext());
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query subscription source failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query subscription source failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return subscriptionSources;
    }

    /**
     * Same rows and order as getSubscriptionSources, but projects only srcid and type into PairKey
     * values, so the other columns are not read.
     */
    public List<PairKey> getSubscriptionFeatures(Context context) {
        String[] projection = new String[]{"srcid", "type"};
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        String orderBy = "position asc, _id asc";
        List<PairKey> features = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, projection, selection, selectionArgs, orderBy);
            if (cursor == null) {
                return features;
            }

            if (cursor.moveToFirst()) {
                do {
                    int index = cursor.getInt(cursor.getColumnIndex("srcid"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    PairKey subscriptionFeature = new PairKey(index, type);
                    features.add(subscriptionFeature);
                } while (cursor.moveToNext());
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query subscription source feature info failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query subscription source feature info failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return features;
    }

    /**
     * A source is identified by srcid plus type within the current language tag, so the same srcid
     * with a different type counts as a different subscription.
     */
    public boolean isSubscribed(Context context, BaseSource source) {
        boolean result = false;
        String selection = "srcid=? and type=? and locale=?";
        String[] selectionArgs = new String[]{String.valueOf(source.getSrcId()),
                String.valueOf(source.getSrcType()), NewsUtil.getLanguageTag()};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return result;
            }

            result = cursor.getCount() != 0;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query subscription source exist failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query subscription source exist failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Static lookup by name alone, with no locale filter; the first matching row supplies the id.
     * It always returns a new keyword-typed BaseSource carrying the given name. The id is 0 when
     * no row matches or the query fails, and the other fields are blank or zero.
     */
    public static BaseSource getSourceByName(Context context, String name) {
        int sourceId = 0;
        String selection = "name=?";
        String[] selectionArgs = new String[]{name};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                sourceId = cursor.getInt(cursor.getColumnIndex("srcid"));
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "get source keyword failed", e);
        } catch (Exception e) {
            Log.e(TAG, "get source keyword failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new BaseSource(sourceId, name, "", "", 0, "", SourceType.KEYWORD.getValue());
    }

    /**
     * Places the source after the current last position for this language tag. The change record
     * is written only when isNeedSync is true and the insert returned a non-empty id, so callers
     * can store sources without queuing a sync change.
     */
    public void addSubscriptionSource(Context context, BaseSource source, boolean isNeedSync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("srcid", source.getSrcId());
        contentValues.put("name", source.getName());
        contentValues.put("abstract", source.getSummary());
        contentValues.put("img", source.getImage());
        contentValues.put("likes", source.getLikes());
        contentValues.put("downloadurl", source.getAdUrl());
        contentValues.put("locale", NewsUtil.getLanguageTag());
        // Computed by a separate query before the insert; with positions 0, 1 and 4 stored, the
        // new row gets position 5.
        contentValues.put("position", getNextSubscriptionPosition(context));
        contentValues.put("type", source.getSrcType());
        try {
            Uri uri = context.getContentResolver().insert(SubscriptionsProvider.contentUri, contentValues);
            String id = uri.getLastPathSegment();
            if (StringUtils.isEmptyString(id)) {
                Log.i(TAG, "addSubscriptionSource  failed!");
            } else {
                Log.i(TAG, "addSubscriptionSource success! the id is %s", id);
                if (isNeedSync) {
                    syncSubscription(context, source, "add");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "addSubscriptionSource  failed!", e);
        }
    }

    /**
     * Sorts rows for the current language tag by position descending and returns the first row's
     * position plus one. With no rows, a null cursor or an error, the result is 0, which puts the
     * first subscription at position 0.
     */
    public int getNextSubscriptionPosition(Context context) {
        int position = 0;
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        String orderBy = "position desc";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, null, selection, selectionArgs, orderBy);
            if (cursor == null) {
                return position;
            }

            if (cursor.moveToFirst()) {
                position = cursor.getInt(cursor.getColumnIndex("position")) + 1;
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "get insert subscription source position failed", e);
        } catch (Exception e) {
            Log.e(TAG, "get insert subscription source position failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return position;
    }

    /**
     * Deletes by srcid, type and current language tag. The "del" change record is written only
     * when a row was actually deleted.
     */
    public void removeSubscriptionSource(Context context, BaseSource source) {
        String selection = "srcid=? and type=? and locale=?";
        String[] selectionArgs = new String[]{String.valueOf(source.getSrcId()),
                String.valueOf(source.getSrcType()), NewsUtil.getLanguageTag()};
        try {
            int deleteCount = context.getContentResolver().delete(SubscriptionsProvider.contentUri, selection, selectionArgs);
            if (deleteCount == 0) {
                Log.i(TAG, "removeSubscriptionSource failed!");
            } else {
                Log.i(TAG, "removeSubscriptionSource success! deleteCount is %s", deleteCount);
                syncSubscription(context, source, "del");
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "removeSubscriptionSource failed!", e);
        }
    }

    /**
     * Removes every subscription for the current language tag. The change records under
     * SubscriptionsProvider.recordContentUri are cleared separately, by clearSubsourceRecords.
     */
    public void clearSubscriptionSources(Context context) {
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        try {
            context.getContentResolver().delete(SubscriptionsProvider.contentUri, selection, selectionArgs);
            Log.i(TAG, "clearSubscriptionSource success!");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "clearSubscriptionSource failed!", e);
        }
    }

    /**
     * Does nothing when context or source is null. Only the likes column is written, on the row
     * matching srcid, type and current language tag; if no row matches, zero rows are updated and
     * nothing is logged.
     */
    public void updateSubscriptionLikes(Context context, BaseSource subscriptionSource) {
        if (context != null && subscriptionSource != null) {
            String selection = "srcid=? and type=? and locale=?";
            String[] selectionArgs = new String[]{String.valueOf(subscriptionSource.getSrcId()),
                    String.valueOf(subscriptionSource.getSrcType()), NewsUtil.getLanguageTag()};
            ContentValues contentValues = new ContentValues();
            contentValues.put("likes", subscriptionSource.getLikes());
            try {
                context.getContentResolver().update(SubscriptionsProvider.contentUri, contentValues, selection, selectionArgs);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "update subscription source like failed!", e);
            }
        }
    }

    /**
     * Renumbers the listed sources consecutively from startPosition in list order, so with
     * startPosition 3 and three sources they get 3, 4 and 5. Rows not in the list keep their old
     * positions.
     */
    public void updateSubscriptionPositions(Context context, List<BaseSource> list, int startPosition) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < list.size(); i++) {
            String where = "srcid=? and type=? and locale=?";
            String[] args = new String[]{String.valueOf(list.get(i).getSrcId()),
                    String.valueOf(list.get(i).getSrcType()), NewsUtil.getLanguageTag()};
            // Each update matches one source by srcid, type and language tag. withYieldAllowed
            // lets the provider yield its transaction between operations. applyBatch takes the
            // authority rather than the content URI.
            ContentProviderOperation operation = ContentProviderOperation.newUpdate(SubscriptionsProvider.contentUri)
                    .withSelection(where, args)
                    .withValue("position", startPosition + i)
                    .withYieldAllowed(true)
                    .build();
            operations.add(operation);
        }
        try {
            context.getContentResolver().applyBatch(SubscriptionsProvider.authority, operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of subscription rows for the current language tag; 0 for a null cursor or an error.
     */
    public int getSubscriptionCount(Context context) {
        int count = 0;
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.contentUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return count;
            }

            count = cursor.getCount();
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "get subscribed source count failed", e);
        } catch (Exception e) {
            Log.e(TAG, "get subscribed source count failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Signed-in votes are keyed by token and store no device id, while anonymous votes (empty
     * token) store the device id instead. getLikeDislikeStatus relies on this split when it looks
     * for a row with a non-empty did. like is stored as 1 or 0.
     */
    public void addLikeDislike(Context context, boolean isLike, long newsId, String token, String did) {
        String myDid = TextUtils.isEmpty(token) ? did : null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("news_id", newsId);
        contentValues.put("like", isLike ? 1 : 0);
        contentValues.put("did", myDid);
        contentValues.put("token", token);
        contentValues.put("news_locale", NewsUtil.getLanguageTag());
        try {
            Uri uri = context.getContentResolver().insert(NewsLikeProvider.contentUri, contentValues);
            String id = uri.getLastPathSegment();
            if (StringUtils.isEmptyString(id)) {
                Log.i(TAG, "insert failed!");
            } else {
                Log.i(TAG, "insert success! the id is %s", id);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "add like/dislike news failed!", e);
        }
    }

    /**
     * Returns 0 for no vote, 1 for like and 2 for dislike. With a token, the first row matching
     * news id, current language tag and token decides. Without one, rows for the news id and
     * language tag are scanned until one has a non-empty did, so token rows, which addLikeDislike
     * writes without a did, are skipped.
     */
    public int getLikeDislikeStatus(Context context, long newsId, String token) {
        int status = 0;
        String selection = "news_id=? and news_locale=?";
        String[] selectionArgs;
        if (TextUtils.isEmpty(token)) {
            selectionArgs = new String[]{String.valueOf(newsId), NewsUtil.getLanguageTag()};
        } else {
            selection += " and token=?";
            selectionArgs = new String[]{String.valueOf(newsId), NewsUtil.getLanguageTag(), token};
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(NewsLikeProvider.contentUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return status;
            }

            if (cursor.moveToFirst()) {
                int isLike;
                String did = null;
                // Example without a token: rows (like=1, did=null) then (like=0, did="x") stop on
                // the second row, giving isLike 0 and status 2. If no row has a did, the loop ends
                // on the last row and status stays 0.
                do {
                    isLike = cursor.getInt(cursor.getColumnIndex("like"));
                    // With a token the query has already filtered by it, so the first row is
                    // enough.
                    if (!TextUtils.isEmpty(token)) {
                        break;
                    }

                    did = cursor.getString(cursor.getColumnIndex("did"));
                } while (TextUtils.isEmpty(did) && cursor.moveToNext());

                // This guard stops the like value of a did-less row from counting when no token
                // was given.
                if ((!TextUtils.isEmpty(token) || !TextUtils.isEmpty(did))) {
                    status = isLike > 0 ? 1 : 2;
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "get like/dislike status failed", e);
        } catch (Exception e) {
            Log.e(TAG, "get like/dislike status failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * If a change record already exists for the item's id and locale, it is deleted instead of a
     * second one being added, so an add followed by a del before the records are read leaves
     * nothing pending. Otherwise one record carrying the given op is stored.
     */
    private void syncFavorite(Context context, News news, String addOrDel) {
        if (news != null) {
            if (isFavoriteRecord(context, news)) {
                clearFavoriteRecords(context, news);
            } else {
                addFavoriteRecord(context, news, addOrDel);
            }
        }
    }

    /**
     * Checks the change-record table, not the favorites table, by item id and the item's own
     * locale. Returns false for null news, a null cursor or an error.
     */
    private boolean isFavoriteRecord(Context context, News news) {
        boolean result = false;
        if (news != null) {
            String selection = "news_id=? and news_locale=?";
            String[] selectionArgs = new String[]{String.valueOf(news.getNewsId()), news.getLocale()};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(FavoritesProvider.recordContentUri, null, selection, selectionArgs, null);
                if (cursor == null) {
                    return result;
                }

                result = cursor.getCount() != 0;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "query is favoriteRecord failed", e);
            } catch (Exception e) {
                Log.e(TAG, "query is favoriteRecord failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Returns the pending favorite changes for the current language tag as objects with news_id
     * and op. The array is empty on a null cursor; if a later row fails, the rows already read are
     * kept.
     */
    public JSONArray getFavoriteRecords(Context context) {
        String selection = "news_locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        JSONArray result = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FavoritesProvider.recordContentUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return result;
            }

            if (cursor.moveToFirst()) {
                do {
                    long newsId = cursor.getLong(cursor.getColumnIndex("news_id"));
                    String operation = cursor.getString(cursor.getColumnIndex("op"));
                    JSONObject object = new JSONObject();
                    object.put("news_id", newsId);
                    object.put("op", operation);
                    result.put(object);
                } while (cursor.moveToNext());
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query favoriteRecord failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query favoriteRecord failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Writes one change record with the item's id, locale and op string. Unlike syncFavorite, it
     * adds the record whether or not one already exists.
     */
    public void addFavoriteRecord(Context context, News news, String addOrDel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("news_id", news.getNewsId());
        contentValues.put("news_locale", news.getLocale());
        contentValues.put("op", addOrDel);
        try {
            Uri uri = context.getContentResolver().insert(FavoritesProvider.recordContentUri, contentValues);
            String id = uri.getLastPathSegment();
            if (StringUtils.isEmptyString(id)) {
                Log.i(TAG, "insert favoriteRecord failed!");
            } else {
                Log.i(TAG, "insert favoriteRecord success! the id is %s", id);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "add favoriteRecord failed!", e);
        }
    }

    /**
     * With null, deletes every favorite change record for the current language tag. With an item,
     * the args array is rebuilt so its order matches the appended placeholder, and the item's own
     * locale is used rather than the current tag.
     */
    public void clearFavoriteRecords(Context context, News news) {
        String selection = "news_locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        if (news != null) {
            selection += " and news_id=?";
            selectionArgs = new String[]{news.getLocale(), String.valueOf(news.getNewsId())};
        }
        try {
            context.getContentResolver().delete(FavoritesProvider.recordContentUri, selection, selectionArgs);
            Log.i(TAG, "clear favoriteRecord success!");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "clear favoriteRecord failed!", e);
        }
    }

    /**
     * Same pairing as syncFavorite, keyed by source id, type and current language tag: an existing
     * record is deleted, otherwise one with the op is written.
     */
    private void syncSubscription(Context context, BaseSource source, String addOrDel) {
        if (source != null) {
            if (isSubsourceRecord(context, source)) {
                clearSubsourceRecords(context, source);
            } else {
                addSubsourceRecord(context, source, addOrDel);
            }
        }
    }

    /**
     * Looks in the subscription change-record table, whose columns are subscr_id and subscr_type
     * rather than srcid and type. Returns false for a null source, a null cursor or an error.
     */
    private boolean isSubsourceRecord(Context context, BaseSource source) {
        boolean result = false;
        if (source != null) {
            String selection = "subscr_id=? and locale=? and subscr_type=?";
            String[] selectionArgs = new String[]{String.valueOf(source.getSrcId()), NewsUtil.getLanguageTag(),
                    String.valueOf(source.getSrcType())};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(SubscriptionsProvider.recordContentUri, null,
                        selection, selectionArgs, null);
                if (cursor == null) {
                    return result;
                }

                result = cursor.getCount() != 0;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "query is subsourceRecord failed", e);
            } catch (Exception e) {
                Log.e(TAG, "query is subsourceRecord failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Writes one change record for the source under the current language tag, whether or not one
     * already exists.
     */
    public void addSubsourceRecord(Context context, BaseSource source, String addOrDel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subscr_id", source.getSrcId());
        contentValues.put("locale", NewsUtil.getLanguageTag());
        contentValues.put("op", addOrDel);
        contentValues.put("subscr_type", source.getSrcType());
        try {
            Uri uri = context.getContentResolver().insert(SubscriptionsProvider.recordContentUri, contentValues);
            String id = uri.getLastPathSegment();
            if (StringUtils.isEmptyString(id)) {
                Log.i(TAG, "insert subsourceRecord failed!");
            } else {
                Log.i(TAG, "insert subsourceRecord success! the id is %s", id);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "add subsourceRecord failed!", e);
        }
    }

    /**
     * With a source, this deletes by locale, subscr_id and subscr_type, the same key
     * isSubsourceRecord uses. With null, every record for the current language tag is removed.
     */
    public void clearSubsourceRecords(Context context, BaseSource source) {
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        // The args array is rebuilt in full so the language tag still fills the first placeholder
        // and the id and type follow in placeholder order.
        if (source != null) {
            selection += " and subscr_id=? and subscr_type=?";
            selectionArgs = new String[]{NewsUtil.getLanguageTag(), String.valueOf(source.getSrcId()),
                    String.valueOf(source.getSrcType())};
        }
        try {
            context.getContentResolver().delete(SubscriptionsProvider.recordContentUri, selection, selectionArgs);
            Log.i(TAG, "clear subsource success!");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "clear subsource failed!", e);
        }
    }

    /**
     * Returns pending subscription changes for the current language tag as objects with subscr_id,
     * op and subscr_type. The array is empty on a null cursor or an error that happens before any
     * row is read.
     */
    public JSONArray getSubsourceRecords(Context context) {
        String selection = "locale=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag()};
        JSONArray result = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SubscriptionsProvider.recordContentUri,
                    null, selection, selectionArgs, null);
            if (cursor == null) {
                return result;
            }

            if (cursor.moveToFirst()) {
                do {
                    long srcId = cursor.getLong(cursor.getColumnIndex("subscr_id"));
                    String operation = cursor.getString(cursor.getColumnIndex("op"));
                    long type = cursor.getInt(cursor.getColumnIndex("subscr_type"));
                    JSONObject object = new JSONObject();
                    object.put("subscr_id", srcId);
                    object.put("op", operation);
                    object.put("subscr_type", type);
                    result.put(object);
                } while (cursor.moveToNext());
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "query subsourceRecord failed", e);
        } catch (Exception e) {
            Log.e(TAG, "query subsourceRecord failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts a new version row for the sync type and current language tag; a null syncType writes
     * nothing. The type is stored as the string form of its value, matching how the other version
     * methods build their selection args.
     */
    public void addDataSyncVersion(Context context, int version, SyncType syncType) {
        if (syncType != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("version", version);
            contentValues.put("type", String.valueOf(syncType.getValue()));
            contentValues.put("locale", NewsUtil.getLanguageTag());
            try {
                Uri uri = context.getContentResolver().insert(DataSyncVersionProvider.contentUri, contentValues);
                String id = uri.getLastPathSegment();
                if (StringUtils.isEmptyString(id)) {
                    Log.i(TAG, "insert data sync version failed!");
                } else {
                    Log.i(TAG, "insert data sync version success! the id is %s", id);
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "add data sync version failed!", e);
            }
        }
    }

    /**
     * Overwrites the version on rows matching type and current language tag. The updated row count
     * is not checked, so updating a type that has no row logs success but changes nothing;
     * addDataSyncVersion is what creates the row.
     */
    public void updateDataSyncVersion(Context context, int version, SyncType syncType) {
        if (syncType != null) {
            String selection = "type=? and locale=?";
            String[] selectionArgs = new String[]{String.valueOf(syncType.getValue()),
                    NewsUtil.getLanguageTag()};
            ContentValues contentValues = new ContentValues();
            contentValues.put("version", version);
            try {
                context.getContentResolver().update(DataSyncVersionProvider.contentUri, contentValues, selection, selectionArgs);
                Log.w(TAG, "update data sync version success!");
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "update data sync version failed!", e);
            }
        }
    }

    /**
     * Deletes version rows only for the current language tag and the given type.
     */
    public void clearDataSyncVersions(Context context, SyncType syncType) {
        String selection = "locale=? and type=?";
        String[] selectionArgs = new String[]{NewsUtil.getLanguageTag(), String.valueOf(syncType.getValue())};
        try {
            context.getContentResolver().delete(DataSyncVersionProvider.contentUri, selection, selectionArgs);
            Log.i(TAG, "clear data sync version success!");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "clear data sync version failed!", e);
        }
    }

    /**
     * Returns the stored version for the type and current language tag. The result is -1 when
     * syncType is null, no row exists, the cursor is null or the query fails. If several rows
     * match, the first one returned wins.
     */
    public int getDataSyncVersion(Context context, SyncType syncType) {
        int version = -1;
        if (syncType != null) {
            String selection = "type=? and locale=?";
            String[] selectionArgs = new String[]{String.valueOf(syncType.getValue()), NewsUtil.getLanguageTag()};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(DataSyncVersionProvider.contentUri, null,
                        selection, selectionArgs, null);
                if (cursor == null) {
                    return version;
                }

                if (cursor.moveToFirst()) {
                    version = cursor.getInt(cursor.getColumnIndex("version"));
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "query data sync version failed", e);
            } catch (Exception e) {
                Log.e(TAG, "query data sync version failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return version;
    }

}
