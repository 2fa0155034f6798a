/*
 * Keeps the scheduling configuration in a local file and turns it into alarms. syncConfig sends
 * the stored timestamp to the server. On success it cancels the push and pull alarms, writes the
 * response to the file and schedules new alarms from what was written. applySchedule schedules
 * from the file alone, and clearConfig deletes the file so the next sync asks with timestamp 0.
 */
package io.topstory.news.push.schedule;

import android.content.Context;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.schedule.SchedulePushRequestWrapper;
import io.topstory.news.settings.AppSettings;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时发送通知之配置管理
 */
public class ScheduleConfigHelper {

    public static void syncConfig(final Context context) {
        // Nothing is requested while the user has push notifications turned off.
        if (!AppSettings.getInstance().isPushNotification()) {
            Log.d("ScheduleConfigHelper", "push notification is disabled");
            return;
        }

        JSONObject schedule = loadConfig();
        // With no readable config the timestamp is 0, while a config without a timestamp key gives
        // an empty string from optString.
        String timestamp = (schedule == null) ? "0" : schedule.optString("timestamp");

        SchedulePushRequestWrapper wrapper = new SchedulePushRequestWrapper();
        wrapper.requestSchedule(timestamp, new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject data) {
                Log.d("ScheduleConfigHelper", "requestScheduleConfig onSuccess");

                // Old alarms are cancelled first, so none from the previous config stay registered
                // after the new one is applied.
                refreshSchedules(context);

                saveConfig(data);
                // applySchedule reads the file back, so if saving failed it schedules from the
                // file's previous contents or from null.
                applySchedule(context);
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.d("ScheduleConfigHelper", "requestScheduleConfig onFailure, statusCode=%s, failureMessage=%s",
                        statusCode, failureMessage);
            }
        });
    }

    public static void clearConfig() {
        File file = configFile();
        if (file != null && file.exists()) {
            IOUtilities.deleteFile(file);
            Log.d("ScheduleConfigHelper", "clearScheduleConfig");
        }
    }

    public static void applySchedule(Context context) {
        JSONObject schedule = loadConfig();
        SchedulePushHelper.scheduleAlarms(context, schedule);
        SchedulePullHelper.scheduleAlarms(context, schedule);
    }

    static void refreshSchedules(Context context) {
        SchedulePushHelper.cancelAlarms(context);
        SchedulePullHelper.cancelAlarms(context);
    }

    /**
     * Returns null when there is no file or when its text is not a valid JSON object.
     */
    private static JSONObject loadConfig() {
        File file = configFile();
        if (file != null && file.exists()) {
            String json = IOUtilities.readFile(file.getAbsolutePath());
            Log.d("ScheduleConfigHelper", "loadScheduleConfig:%s", json);
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static void saveConfig(JSONObject data) {
        File file = configFile();
        if (file != null) {
            try {
                String json = data.toString();
                IOUtilities.saveToFile(file, json, "UTF-8");
                Log.d("ScheduleConfigHelper", "saveScheduleConfig:%s", json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reading, writing and deleting all go through this one file; a null result turns load, save
     * and clear into no-ops.
     */
    private static File configFile() {
        return AppEnvironment.getInstance().getSchedulePushConfigFile();
    }
}
