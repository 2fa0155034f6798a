/*
 * Persists push registration and scheduling settings in the private shared preferences file
 * gcm_push_store, and tracks which messages have already been received. Each setter opens an
 * editor, writes its keys and hands the editor to EditorCommitter, while getters read the same
 * keys with fixed defaults. Duplicate detection goes through a MessageIdStore that the constructor
 * builds.
 */
package com.lorsania.push.gcm.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.util.Observable;

public class PushStore extends Observable {

    private Context context;
    private MessageIdStore messageIdStore;

    public PushStore(Context context) {
        this.context = context;
        this.messageIdStore = new MessageIdStore(this.context);
    }

    /**
     * Deduplicates on the message key, not the message ID. Returns true only the first time a key
     * is seen and then saves the whole ID list to disk; a null message or a repeat returns false.
     */
    public boolean saveMessageId(final PushMessage message) {
        boolean isDownloadable = false;
        if (message != null
                && messageIdStore.addMessageId(message.getMessageKey())) {
            messageIdStore.saveMessageIds();
            isDownloadable = true;
        }
        return isDownloadable;
    }

    /**
     * A non-empty ID stamps both last_register_time and last_update_time with the current time. A
     * null or empty ID is still stored, and both times are reset to 0.
     */
    public void setPushUserId(final String userId) {
        Log.d("MessagesStore", "set push user id %s", userId);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("push_user_id", userId);
        if (!StringUtils.isEmptyOrNull(userId)) {
            editor.putLong("last_register_time", System.currentTimeMillis());
            editor.putLong("last_update_time", System.currentTimeMillis());
        } else {
            editor.putLong("last_register_time", 0L);
            editor.putLong("last_update_time", 0L);
        }
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public String getPushUserId() {
        String userId = getPreferences().getString("push_user_id", null);
        Log.d("MessagesStore", "get push user id %s", userId);
        return userId;
    }


    public void setRegistrationId(String registrationId) {
        Log.d("MessagesStore", "set registration id %s", registrationId);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("registration_id", registrationId);
        EditorCommitter.getInstance().commitEditor(editor);
    }


    public void setPullSyncKey(String key) {
        Log.d("MessagesStore", "set KEY_PULL_SYNC_KEY id %s", key);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("pull_sync_key", key);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public String getPullSyncKey() {
        // default is none
        String pullsynckey = getPreferences().getString("pull_sync_key", "");
        Log.d("MessagesStore", "get KEY_PULL_SYNC_KEY id %s", pullsynckey);
        return pullsynckey;
    }


    public void setPullMessageInterval(long interval) {
        Log.d("MessagesStore", "set KEY_PULL_MESSAGE_INTERVAL id %s", interval);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("pull_message_interval", interval);
        EditorCommitter.getInstance().commitEditor(editor);
    }


    public void setLastMessageTime(long messagetime) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("last_message_time", messagetime);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    /**
     * Set by setPushUserId and setUpdateInterval; stays 0 until one of them stores a time.
     */
    public long getLastUpdateTime() {
        return getPreferences().getLong("last_update_time", 0);
    }

    public void setLocale(String locale) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("locale", locale);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public String getLocale() {
        return getPreferences().getString("locale", null);
    }

    public String getWeatherLocale() {
        return getPreferences().getString("weather_locale", "");
    }

    /**
     * Also stamps last_update_time, so getLastUpdateTime reflects when the interval was last set.
     */
    public void setUpdateInterval(long interval) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("update_interval", interval);
        editor.putLong("last_update_time", System.currentTimeMillis());
        EditorCommitter.getInstance().commitEditor(editor);
    }

    public long getUpdateInterval() {
        // The default is 14 days in milliseconds: 14 × 24 × 60 × 60 × 1000 = 1,209,600,000.
        return getPreferences().getLong("update_interval", 14 * 24 * 60 * 60 * 1000L);
    }

    /**
     * Looked up on each call rather than cached; every key used by this class lives in this one
     * file.
     */
    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("gcm_push_store", Context.MODE_PRIVATE);
    }

    public void setAppVersionCode(int versionCode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("app_version_code", versionCode);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public int getAppVersionCode() {
        return getPreferences().getInt("app_version_code", 0);
    }

}
