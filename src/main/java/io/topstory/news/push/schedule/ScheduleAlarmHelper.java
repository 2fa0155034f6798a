/*
 * Converts a JSON list of weekly timers into absolute trigger times in milliseconds, and cancels
 * alarms by request code. Each timer pairs a date array of weekday numbers with a time array of
 * HH:mm strings. Every date and time combination yields one trigger time no earlier than now.
 */
package io.topstory.news.push.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAlarmHelper {
    public static ArrayList<Long> parseTriggerTimes(JSONArray timers) throws JSONException {
        ArrayList<Long> timerTimes = new ArrayList<Long>();
        int timerCount = timers.length();
        // 遍历所有timer
        for (int i = 0; i < timerCount; i++) {
            JSONObject timer = timers.getJSONObject(i);
            JSONArray dates = timer.getJSONArray("date");
            JSONArray periods = timer.getJSONArray("time");

            int dateCount = dates.length();
            int periodCount = periods.length();

            // 遍历所有配置的日期与时间点
            for (int j = 0; j < dateCount; j++) {
                int date = dates.getInt(j);
                // Weekday numbers are mapped onto Calendar constants, where Sunday is 1: 0 and 7
                // give Sunday, 1 gives Monday (2) and 6 gives Saturday (7).
                int DWA = date % 7 + 1;

                // A fresh Calendar starts at the current moment, so the weekday is set within the
                // current week and the time fields below are overwritten for each time string.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_WEEK, DWA);

                for (int k = 0; k < periodCount; k++) {
                    String time = periods.getString(k);
                    // Each time must contain a colon with numeric parts on both sides; otherwise
                    // the index access or Integer.valueOf throws.
                    String[] hourAndMinute = time.split(":");

                    c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourAndMinute[0]));
                    c.set(Calendar.MINUTE, Integer.valueOf(hourAndMinute[1]));
                    c.set(Calendar.SECOND, 0);

                    // 获取指定的循环时间
                    long triggerTime = c.getTimeInMillis();
                    if (triggerTime < System.currentTimeMillis()) {
                        // 推迟一周
                        triggerTime += 604800000L;
                    }

                    timerTimes.add(triggerTime);
                }
            }
        }

        return timerTimes;
    }

    /**
     * Each PendingIntent is rebuilt with the same receiver class and request codes 0 up to
     * requestCodeCount - 1, so AlarmManager.cancel matches alarms that were registered that way.
     */
    public static void cancelAlarms(Context context, int requestCodeCount, Class<?> receiverClass) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int requestCode = 0; requestCode < requestCodeCount; requestCode++) {
            PendingIntent intent = PendingIntent.getBroadcast(context, requestCode,
                    new Intent(context, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(intent);
        }
    }
}
