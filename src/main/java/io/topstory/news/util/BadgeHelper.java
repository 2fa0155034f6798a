/*
 * Keeps an app icon badge count in default shared preferences and announces each change with a
 * BADGE_COUNT_UPDATE broadcast that names this package and StartActivity. Both public entry points
 * return early unless isSupported passes. Every broadcast goes through sendBadgeCount, which also
 * stores the new count so the next increment builds on it.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lorsania.util.Log;

import io.topstory.news.NewsApplication;
import io.topstory.news.StartActivity;

public class BadgeHelper {

    public static void clearBadge(Context context) {
        Log.d("IconBadgeNumberHelper", "Clear badge");
        if (!isSupported()) {
            Log.d("IconBadgeNumberHelper", "can not send icon badge");
            return;
        }
        // Broadcasts zero when no count was ever stored or the stored count is nonzero. A stored
        // zero skips the redundant broadcast.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("desktop_icon_badge_number") || loadBadgeCount(context) != 0) {
            sendBadgeCount(context, 0);
        }
    }

    /**
     * Synchronized on the class so two concurrent addBadge calls cannot read the same stored count
     * and both send the same number; for example, stored 2 ends at 4, not 3.
     */
    public static synchronized void addBadge(Context context) {
        Log.d("IconBadgeNumberHelper", "plus one badge");
        if (!isSupported()) {
            Log.d("IconBadgeNumberHelper", "can not send icon badge");
            return;
        }
        // No increment while the app is in the foreground, so a stored 2 becomes 3 only for a call
        // made while it is in the background.
        if (!NewsApplication.isForeground()) {
            sendBadgeCount(context, loadBadgeCount(context) + 1);
        } else {
            Log.d("IconBadgeNumberHelper", "News application is running foreground");
        }
    }

    private static void sendBadgeCount(Context context, int badgeCount) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", StartActivity.class.getName());
        context.sendBroadcast(intent);
        // Saved after the broadcast, so the stored value matches the last count sent.
        saveBadgeCount(context, badgeCount);
        Log.d("IconBadgeNumberHelper", "plus one badge count: %s", badgeCount);
    }

    /**
     * Support is decided only by Build.MANUFACTURER matching one fixed name, ignoring case.
     */
    public static boolean isSupported() {
        return isSamsung();
    }

    private static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    private static void saveBadgeCount(Context context, int badgeCount){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("desktop_icon_badge_number", badgeCount).commit();
    }

    private static int loadBadgeCount(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("desktop_icon_badge_number", 0);
    }

}
