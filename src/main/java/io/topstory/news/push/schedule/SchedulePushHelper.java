/*
 * Turns the "schedule_push_config" JSON into weekly repeating alarms that deliver a notification's
 * titles, descriptions, icon URL and type to SchedulePushReceiver. parseConfigs reads each config
 * entry, and parseAlarms expands each one into a PushAlarmData per trigger time, then sorts the
 * result by time. scheduleAlarms registers the alarms with request codes 0..n-1 and stores n in
 * preferences, and cancelAlarms reads n back to cancel the same codes.
 */
package io.topstory.news.push.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorsania.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulePushHelper {

    public static void scheduleAlarms(Context context, JSONObject jsonObject) {
        ArrayList<PushAlarmData> alarmDatas = parseAlarms(jsonObject);

        int size = alarmDatas.size();

        // The stored count is the only record of how many request codes cancelAlarms must rebuild.
        setAlarmCount(context, size);

        Log.d("SchedulePushHelper", "start %s TimerTask, alarmDatas:%s", size, alarmDatas);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < size; i++) {
            PushAlarmData alarmData = alarmDatas.get(i);
            Intent intent = new Intent(context, SchedulePushReceiver.class);
            // The payload travels in the intent extras, so each alarm's receiver gets the content
            // of the config it came from.
            intent.putExtra("intent_titles", alarmData.titles);
            intent.putExtra("intent_descriptions", alarmData.descriptions);
            intent.putExtra("intent_iconUrl", alarmData.iconUrl);
            intent.putExtra("intent_type", alarmData.type);
            // Because the list is sorted, request code 0 belongs to the earliest trigger time.
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent that has the
            // same code.
            PendingIntent sender = PendingIntent.getBroadcast(context, i,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Repeats every 604800000 ms, which is seven days.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmData.alarmTime, 604800000L, sender);
        }
    }

    public static void cancelAlarms(Context context) {
        int size = getAlarmCount(context);

        Log.d("SchedulePushHelper", "cancel %s TimerTask", size);

        ScheduleAlarmHelper.cancelAlarms(context, size, SchedulePushReceiver.class);
    }

    private static ArrayList<PushAlarmData> parseAlarms(JSONObject jsonObject) {
        ArrayList<PushAlarmData> alarms = new ArrayList<>();

        ArrayList<PushConfig> configs = parseConfigs(jsonObject);

        for (PushConfig config : configs) {
            ArrayList<Long> times = config.alarmTimes;
            // A config with k trigger times yields k PushAlarmData objects, and all of them share
            // that config's title and description arrays.
            for (int i = 0; i < times.size(); i++) {
                PushAlarmData alarmData = new PushAlarmData();
                alarmData.titles = config.titles;
                alarmData.descriptions = config.descriptions;
                alarmData.iconUrl = config.iconUrl;
                alarmData.type = config.type;
                alarmData.alarmTime = times.get(i);
                alarms.add(alarmData);
            }
        }

        // Orders the alarms by alarmTime through PushAlarmData.compareTo across all configs, so
        // configs with interleaved times are mixed together in time order.
        Collections.sort(alarms);

        return alarms;
    }

    private static ArrayList<PushConfig> parseConfigs(JSONObject jsonObject) {
        ArrayList<PushConfig> configs = new ArrayList<>();

        if (jsonObject != null) {
            // Either caught exception ends parsing. Configs finished before the failing entry are
            // returned and the rest are lost.
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("schedule_push_config");
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(index);
                    JSONArray jsonTitles = jsonItem.getJSONArray("titles");
                    int titleNum = jsonTitles.length();
                    String[] titles = new String[titleNum];
                    String[] descriptions = new String[titleNum];
                    // Each element of "titles" supplies both a title and a subtitle, keeping the
                    // two arrays the same length and aligned by index.
                    for (int titleIndex = 0; titleIndex < titleNum; titleIndex++) {
                        JSONObject jsonTitle = jsonTitles.getJSONObject(titleIndex);
                        titles[titleIndex] = jsonTitle.getString("title");
                        descriptions[titleIndex] = jsonTitle.getString("subtitle");
                    }
                    String iconUrl = jsonItem.getString("iconUrl");
                    int type = jsonItem.getInt("type");
                    JSONArray jsonAlarm = jsonItem.getJSONArray("alarm");
                    ArrayList<Long> alarmTimes = ScheduleAlarmHelper.parseTriggerTimes(jsonAlarm);

                    PushConfig config = new PushConfig(titles, descriptions, iconUrl, type, alarmTimes);
                    configs.add(config);
                }
            } catch (JSONException e) {
                Log.d("SchedulePushHelper", "parseSchedulePushConfig with JSONException", e);
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Log.d("SchedulePushHelper", "parseSchedulePushConfig with NumberFormatException", e);
                e.printStackTrace();
            }
        }

        return configs;
    }

    private static int getAlarmCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("schedule_push_alarm_count", 0);
    }

    private static void setAlarmCount(Context context, int count) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("schedule_push_alarm_count", count).commit();
    }
}
