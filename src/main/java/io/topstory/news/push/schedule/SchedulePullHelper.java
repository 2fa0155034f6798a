/*
 * Schedules weekly wake-up broadcasts to SchedulePullReceiver from the "schedule_pull_config"
 * JSON, and cancels them later. The number of alarms is saved in default SharedPreferences,
 * because each alarm's PendingIntent uses its list index as the request code and cancelAlarms must
 * rebuild exactly that many. The class also stores a pull-success flag and sends analytics events
 * for pull-originated push clicks, successful pulls and received pushes, through TrackHelper and
 * Flurry sessions.
 */
package io.topstory.news.push.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.analytics.FlurryTracker;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.util.TrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulePullHelper {

    public static void scheduleAlarms(Context context, JSONObject jsonObject) {
        ArrayList<Long> alarmDatas = parseAlarmTimes(jsonObject);

        int size = alarmDatas.size();

        // Saves the count before scheduling so a later cancelAlarms covers request codes 0 through
        // size-1; a smaller count than before leaves older codes outside that range.
        setAlarmCount(context, size);

        Log.d("SchedulePullHelper", "start %s TimerTask, alarmDatas:%s", size,
                alarmDatas);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < size; i++) {
            long alarmTime = alarmDatas.get(i);
            Intent intent = new Intent(context, SchedulePullReceiver.class);
            // Request code i keeps the alarms apart even though their intents are identical, and
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same code instead of
            // making a duplicate.
            PendingIntent sender = PendingIntent.getBroadcast(context, i,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 604800000 ms is 7 × 24 × 3600 × 1000, so each alarm first fires at its parsed time
            // and then repeats once a week.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 604800000L, sender);
        }

        if (size > 0) {
            TrackHelper.trackParsePush("pull_config_success", null);
        }

    }

    public static void cancelAlarms(Context context) {
        int size = getAlarmCount(context);

        Log.d("SchedulePullHelper", "cancel %s TimerTask", size);

        ScheduleAlarmHelper.cancelAlarms(context, size, SchedulePullReceiver.class);
    }

    public static void setPullMessageSuccess(Context context, boolean pullSuccess) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pull_message_success", pullSuccess).commit();
    }

    public static boolean isPullMessageSuccess(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the flag has never been written.
        return preferences.getBoolean("pull_message_success", true);
    }

    /**
     * Reports only intents whose extras carry push_from_pull=true. The label is the id taken from
     * the data URI when it is positive, otherwise the "alert" extra, and nothing is sent when the
     * result is empty.
     */
    public static void reportPushClick(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        boolean fromPull = bundle.getBoolean("push_from_pull", false);
        if (!fromPull) {
            return;
        }
        String uri = intent.getDataString();
        long id = UrlCommand.getIdFromUrl(uri);
        String alert;
        if (id > 0) {
            alert = String.valueOf(id);
        } else {
            alert = intent.getStringExtra("alert");
        }
        if (TextUtils.isEmpty(alert)) {
            return;
        }
        TrackHelper.trackParsePush("click", alert);
        FlurryTracker.startSession(context);
        FlurryTracker.logEvent("push_click", alert);
        FlurryTracker.endSession(context);
    }

    // Reports the half-hour slot in which the pull happened.
    public static void reportPullSuccess() {
        long now = System.currentTimeMillis();
        // Rounds down to a 30-minute boundary measured from the epoch. For example, now =
        // 6,300,000 ms gives start = 6,300,000 − 900,000 = 5,400,000 and end = 7,200,000, which is
        // "01:30-02:00" in UTC.
        long start = now - now % 1800000L;
        long end = start + 1800000L;
        String label = formatTime(start) + '-' + formatTime(end);
        TrackHelper.trackParsePush("pull_success", label);
    }

    public static void reportPushReceive(Context context, String msg, String uri) {
        long id = UrlCommand.getIdFromUrl(uri);
        String tag = msg;
        if (id > 0) {
            tag = String.valueOf(id);
        }
        TrackHelper.trackPushReceived(tag);
        FlurryTracker.startSession(context);
        FlurryTracker.logEvent("push_receive", tag);
        FlurryTracker.endSession(context);
    }

    // Collects the trigger times of every entry in "schedule_pull_config".
    private static ArrayList<Long> parseAlarmTimes(JSONObject jsonObject) {
        ArrayList<Long> alarms = new ArrayList<>();

        if (jsonObject != null) {
            // Any JSONException stops the loop, so the times from entries before the bad one are
            // kept and later entries are dropped. A missing top-level array yields an empty list.
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("schedule_pull_config");
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(index);
                    JSONArray alarmArray = jsonItem.getJSONArray("alarm");

                    ArrayList<Long> times = ScheduleAlarmHelper.parseTriggerTimes(alarmArray);
                    alarms.addAll(times);
                }
            } catch (JSONException e) {
                Log.d("SchedulePullHelper", "parseSchedulePull with JSONException", e);
                e.printStackTrace();
            }
        }

        return alarms;
    }

    private static int getAlarmCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no alarms were ever scheduled, so cancelAlarms then does nothing.
        return preferences.getInt("schedule_pull_alarm_count", 0);
    }

    private static void setAlarmCount(Context context, int count) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("schedule_pull_alarm_count", count).commit();
    }

    private static String formatTime(long time) {
        Date date = new Date(time);
        // Formats in the device's default time zone, so the slot label reads as local wall-clock
        // time.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
