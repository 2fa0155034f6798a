/*
 * Keeps the server push configuration and a push-dialog schedule in default SharedPreferences.
 * requestConfigurationIfDue fetches configuration at most once per local day, and
 * saveConfiguration stores collect_push plus push_config, resetting the dialog index only when the
 * config id changes. The dialog methods share two keys: show_push_dialog_time_id_of_list, an index
 * into the config's time_list of day offsets, and configuration_next_show_dialog_time, the
 * midnight when the dialog is next due. shouldShowPushDialog never advances the index; only
 * advanceShowDialogIndex moves the schedule to the next offset.
 */
package io.topstory.news.util;

import android.content.Context;
import android.preference.PreferenceManager;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.config.ConfigRequest;
import io.topstory.news.config.model.SwitchConfig;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.update2.UpdatePrefs;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationHelper {
    private static final String TAG = "ConfigurationHelper";

    public static void saveConfiguration(Context context, JSONObject json) throws JSONException {
        // The JSON lookups run before commitEditor, so a missing push or collect_push throws with
        // nothing stored; a missing push_config, however, throws in updatePushConfig after
        // collect_push is already committed.
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("collect_push", json.getJSONObject("push").getBoolean("collect_push")));
        updatePushConfig(context, json);
    }

    private static void updatePushConfig(Context context, JSONObject json) throws JSONException {
        JSONObject jsonConfig = json.getJSONObject("push").getJSONObject("push_config");
        long id = jsonConfig.getLong("id");
        // Example: with nothing cached, the default id is 0, so a response with id 0 counts as
        // unchanged and its body is never stored, while id 5 stores the new config and resets the
        // dialog index to 0.
        if (isPushConfigChanged(context, id)) {
            // 新的推送配置，需要清除计时
            markNeedRefreshStartTime(context);
            //push_config中有服务端配置的id，通过id来判断推送配置是否变化
            EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putString("push_config", jsonConfig.toString()));
            // Only the index is reset; any stored next dialog time stays until
            // resetPushDialogSchedule or advanceShowDialogIndex rewrites it.
            resetShowDialogIndex(context);
        }
    }

    /**
     * 标记需要刷新上次询问状态的时间
     */
    private static void markNeedRefreshStartTime(Context context) {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("need_refresh_start_time", true));
    }

    public static boolean isCollectPushEnabled(Context context) {
        // Defaults to true until a server response has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("collect_push", true);
    }

    public static SwitchConfig getPushConfig(Context context) throws JSONException {
        // With nothing stored, parses the default literal: id 0, switch true, time_list [7,23].
        JSONObject jsonObj = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("push_config", "{'id':0,'switch':true,'time_list':[7,23]}"));
        return SwitchConfig.parse(jsonObj);
    }

    public static void resetShowDialogIndex(Context context) {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_push_dialog_time_id_of_list", 0));
    }

    public static boolean isPushConfigChanged(Context context, long id) throws JSONException {
        JSONObject cachedPushConfig = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("push_config", "{'id':0,'switch':true,'time_list':[7,23]}"));
        long cachedId = cachedPushConfig.getLong("id");
        return id != cachedId;
    }

    /**
     * 判断是否满足拉取条件，满足时拉取配置
     */
    public static void requestConfigurationIfDue(final Context context){
        if(isConfigurationRequestDue(context)){
            // The next request time is written before the request starts, so a failed fetch is not
            // retried until the following midnight, and repeat calls that same day do nothing.
            saveNextRequestTime(context);
            //get config
            ConfigRequest.fetchConfig(new SimpleJsonCallback() {
                @Override
                public void onJsonSuccess(int id, JSONObject json) {
                    try {
                        saveConfiguration(context, json);
                    } catch (JSONException e) {
                        Log.d(TAG,"save online configuration failed with exception %s", e.getMessage());
                    }

                }

                @Override
                public void onRequestError(int id, String error){
                    Log.d(TAG,"get config failed");
                }
            });
        }
    }

    /**
     * 判断是否已到下次拉取配置的时间
     */
    private static boolean isConfigurationRequestDue(Context context){
        // With no stored time, the default is the current moment, so the first call is due; the
        // check is inclusive, so reaching the exact stored millisecond also counts as due.
        long nextRequestTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("configuration_next_request_time", Calendar.getInstance().getTimeInMillis());
        Date nextRequestTimeDate = new Date(nextRequestTime);
        Date now = Calendar.getInstance().getTime();
        return !now.before(nextRequestTimeDate);
    }

    /**
     * 下次配置拉取时间定在明天零点
     */
    private static Calendar getTomorrowMidnight(){
        // Milliseconds are not cleared, so the result can fall up to 999 ms after midnight in the
        // device's default time zone.
        Calendar tomorrowMidnight = (Calendar) Calendar.getInstance().clone();
        tomorrowMidnight.add(Calendar.DAY_OF_YEAR,1);
        tomorrowMidnight.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowMidnight.set(Calendar.MINUTE, 0);
        tomorrowMidnight.set(Calendar.SECOND, 0);
        return tomorrowMidnight;
    }

    private static void saveNextRequestTime(Context context){

        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("configuration_next_request_time", getTomorrowMidnight().getTimeInMillis()));
    }

    public static boolean shouldShowPushDialog(Context context){
        // The dialog is only considered while the app's push notification setting is off; a JSON
        // failure reading the config also yields false.
        if(!AppSettings.getInstance().isPushNotification()){
            SwitchConfig config;
            try {
                config = getPushConfig(context);
            } catch (JSONException e) {
                return false;
            }
            if(config.isEnabled()){
                if(!isAllDialogTimesShown(context, config)){

                    // On the first check with no scheduled time, the schedule is created and this
                    // call returns false; with the default offsets, the dialog first becomes due
                    // at the midnight 7 days later.
                    if(!PreferenceManager.getDefaultSharedPreferences(context).contains("configuration_next_show_dialog_time")){
                        resetPushDialogSchedule(context);
                    }else{
                        Date setTime = new Date(PreferenceManager.getDefaultSharedPreferences(context).getLong("configuration_next_show_dialog_time", Calendar.getInstance().getTimeInMillis()));
                        Date now = Calendar.getInstance().getTime();
                        // Strictly after, so at exactly the stored instant the dialog is not yet
                        // due.
                        return now.after(setTime);
                    }
                }
            }
        }
        return false;
    }

    public static void resetPushDialogSchedule(Context context){
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_push_dialog_time_id_of_list", 0));
        scheduleNextDialogTime(context, 0);
    }

    private static boolean isAllDialogTimesShown(Context context, SwitchConfig config){

        int currentDaysID = PreferenceManager.getDefaultSharedPreferences(context).getInt("show_push_dialog_time_id_of_list", 0);
        // Example with time_list [7,23]: an index of 2 or more means both offsets are used up, and
        // the dialog stays off until a changed config id resets the index.
        return currentDaysID >= config.getTimeList().size();
    }

    private static Calendar getMidnightAfterDays(int days){
        Calendar tomorrowMidnight = (Calendar) Calendar.getInstance().clone();
        tomorrowMidnight.add(Calendar.DAY_OF_YEAR, days);
        tomorrowMidnight.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowMidnight.set(Calendar.MINUTE, 0);
        tomorrowMidnight.set(Calendar.SECOND, 0);
        return tomorrowMidnight;
    }

    /**
     * Example with [7,23]: index 0 becomes 1 and the next time is set to the midnight 23 days from
     * now; calling again makes 2, which schedules nothing, so isAllDialogTimesShown becomes true.
     */
    public static void advanceShowDialogIndex(Context context){
        int nextShowDialogIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("show_push_dialog_time_id_of_list",0) + 1;
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("show_push_dialog_time_id_of_list", nextShowDialogIndex));
        scheduleNextDialogTime(context, nextShowDialogIndex);
    }

    public static void trackPushAndLandscapeStatus(final Context context) {
        boolean hasTracked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_send_track_push_and_landscape_status",false);
        boolean versionChanged = AppEnvironment.getInstance().getVersionCode() > UpdatePrefs.getCachedVersionCode(context);
        // Runs only when the app version code exceeds the cached one and the tracked flag is still
        // false; once the flag is set, every later call skips while it stays true.
        if(!hasTracked && versionChanged){

            // With collect_push off, nothing is tracked and the flag stays false, so a later call
            // can still track once collect_push turns on.
            if(ConfigurationHelper.isCollectPushEnabled(context)) {
                TrackUtil.trackStatus("push", (AppSettings.getInstance().isPushNotification() ? "open" : "close"));

                if(!NewsUtil.isTablet(context)){
                    TrackUtil.trackStatus("landscape", (AppSettings.getInstance().isLandscapeMode() ? "open" : "close"));
                }
                //once tracked, don't need to track again. only tracks if version updated.
                EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_send_track_push_and_landscape_status",true));
            }
        }
    }

    public static void scheduleNextDialogTime(Context context, int nextShowDialogIndex){

        SwitchConfig config;
        try {
            config = getPushConfig(context);
        } catch (JSONException e) {
            return;
        }
        ArrayList<Integer> dialogTimes = config.getTimeList();
        // An index past the end of the list writes nothing, leaving the previous next-show time
        // stored; a config parse failure also returns without a change.
        if(nextShowDialogIndex < dialogTimes.size()){
            int pushDays = dialogTimes.get(nextShowDialogIndex);
            Calendar nextSetTime = getMidnightAfterDays(pushDays);
            EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("configuration_next_show_dialog_time", nextSetTime.getTimeInMillis()));
        }
    }

}
