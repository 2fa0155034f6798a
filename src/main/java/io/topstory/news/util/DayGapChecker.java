/*
 * Keeps one deadline per key in the default shared preferences: updateExpireTime stores the start
 * of a day a fixed number of days ahead, and isExpired compares it with the current time. A key
 * that was never written reads as 0, so it counts as expired until the first update.
 */
package io.topstory.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class DayGapChecker {
    private Context context;

    private String key;

    private int days;

    private SharedPreferences prefs;

    public DayGapChecker(Context context, String key, int days) {
        this.key = key;
        this.context = context;
        this.days = days;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isExpired() {
        long expireTime = prefs.getLong(key, 0);
        return expireTime < System.currentTimeMillis();
    }

    public void updateExpireTime() {
        prefs.edit().putLong(key, getDayStartCalendar(days).getTimeInMillis()).commit();
    }

    private static Calendar getDayStartCalendar(int dayGap) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        // Shifts by whole days before zeroing the hour, minute and second, so with days 3 on a
        // Tuesday afternoon the stored time falls at the start of Friday.
        calendar.add(Calendar.DAY_OF_YEAR, dayGap);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }
}
