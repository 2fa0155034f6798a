/*
 * Stores one channel string in the app_tracker preferences; trackChannel overwrites it and
 * getClientId reads it back, with a fallback.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the install channel: the sub id an install referrer reported, else the build's tracking
 * channel. It is the client id the app reports to its servers.
 */
public class AppTracker {
    private static final String PREFS_NAME = "app_tracker";
    private static final String KEY_CHANNEL = "channel";

    private static AppTracker instance;

    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    private AppTracker() {
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so an
     * immediate getClientId sees the new value; a null or empty subId makes that call fall back.
     */
    public void trackChannel(Context context, String subId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_CHANNEL, subId).apply();
    }

    public String getClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String channel = prefs.getString(KEY_CHANNEL, null);
        // Example: with nothing stored, or "" stored, this returns StatsHelper's tracking channel;
        // with "abc" stored it returns "abc".
        return TextUtils.isEmpty(channel) ? StatsHelper.getTrackingChannel(context) : channel;
    }
}
