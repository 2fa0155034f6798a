/*
 * Stores whether push is enabled as a boolean in the private preferences file
 * push_service_setting. Reading returns false until a value has been written; writing hands the
 * editor to EditorCommitter instead of committing here, which is why the CommitPrefEdits lint
 * warning is suppressed.
 */
package com.lorsania.pushservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorsania.util.EditorCommitter;

class PushSettings {

    private static final String SHARED_PREFERENCES_PUSH_SERVICE_SETTINGS = "push_service_setting";
    private static final String KEY_PUSH_SERVICE_ENABLED = "is_push_service_enabled";

    static boolean isPushEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_PUSH_SERVICE_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_PUSH_SERVICE_ENABLED, false);
    }

    @SuppressLint("CommitPrefEdits")
    static void setPushEnabled(Context context, boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_PUSH_SERVICE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(KEY_PUSH_SERVICE_ENABLED, enabled);
        EditorCommitter.getInstance().commitEditor(edit);
    }
}
