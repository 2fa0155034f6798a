/*
 * Singleton that keeps two timestamps in the "c2dm" preferences: the last message time sent to the
 * server, and the last check time that gates fetching. Both are loaded once in the constructor and
 * cached in fields; the setters update the field and the stored value together. Static helpers
 * start or stop C2DMService, passing the wait as the "delay" extra.
 */
package io.topstory.news.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.util.LocalizationConfig;

public class MessageServiceManager {
    private long lastMessageTime;
    private long lastCheckTime;

    private SharedPreferences preferences;

    private static MessageServiceManager instance;

    public static synchronized MessageServiceManager getInstance() {
        if (instance == null) {
            instance = new MessageServiceManager();
        }
        return instance;
    }

    private MessageServiceManager() {
        SharedPreferences storeId = AppContext.getInstance().getSharedPreferences("c2dm", Context.MODE_PRIVATE);
        lastMessageTime = storeId.getLong("last_message_time", 0);
        lastCheckTime = storeId.getLong("last_check_time", 0);
        preferences = storeId;
    }

    public static void start(Context context) {
        startWithDelay(context, 0);
    }

    public static void startDelayed(Context context) {
        // 30000 ms is 30 seconds.
        startWithDelay(context, 30000L);
    }

    public static void startWithDelay(Context context, long delay) {
        // In cloud-test mode this returns before any intent is built, so the service never starts.
        if (LocalizationConfig.getInstance().isCloudTestEnabled()) {
            Log.d("MessageServiceManager", "quit start C2DMservice for cloud test");
            return;
        }
        Intent intent = new Intent(context, C2DMService.class);
        intent.putExtra("delay", delay);
        try {
            // startService can throw, for example when the app may not start background services;
            // the error is only logged and no check runs.
            context.startService(intent);
        } catch (Exception e) {
            Log.e("MessageServiceManager", e);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, C2DMService.class));
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    @SuppressLint("CommitPrefEdits")
    public void setLastMessageTime(long checkTime) {
        // The cached field is updated first, so getLastMessageTime returns the new value even
        // before the write finishes.
        lastMessageTime = checkTime;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_message_time", checkTime);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public void markChecked() {
        lastCheckTime = System.currentTimeMillis();
        // commit() writes synchronously, so the check time is on disk before C2DMService kills the
        // process right after.
        preferences.edit().putLong("last_check_time", lastCheckTime).commit();
    }

    public boolean shouldCheck() {
        // 3 hours 50 minutes
        long ideal = 13800000L;
        long now = System.currentTimeMillis();
        // With lastCheckTime 0 this is true on the first run. After a check at 10:00, a call at
        // 13:49 gives false and a call at 13:51 gives true, because the comparison is strictly
        // greater than.
        return now - lastCheckTime > ideal;
    }
}
