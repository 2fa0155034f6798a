// Stand-in for the Parse SDK's ParseInstallation (service not rebuilt): keeps the installation's fields in a local map, saved to SharedPreferences; nothing reaches a Parse server.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseInstallation {
    private static final String PREFS = "parse_installation_stand_in";
    private static final String KEY_FIELDS = "fields";
    private static final String KEY_SAVED_AT = "saved_at";

    private static ParseInstallation current;

    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private SharedPreferences prefs;
    private Date savedAt;
    private boolean dirty;

    private ParseInstallation() {
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
            ay.Configuration config = ay.configuration();
            if (config != null) {
                current.attach(config.context);
            }
        }
        return current;
    }

    static synchronized void onInitialize(Context context) {
        if (current != null && current.prefs == null) {
            current.attach(context);
        }
    }

    public static ParseQuery<ParseInstallation> getQuery() {
        return new ParseQuery<ParseInstallation>("_Installation");
    }

    /** Reads the fields saved earlier; fields put before this keep their new values. */
    private synchronized void attach(Context context) {
        if (context == null) {
            return;
        }
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long saved = prefs.getLong(KEY_SAVED_AT, 0L);
        if (saved > 0 && savedAt == null) {
            savedAt = new Date(saved);
        }
        String json = prefs.getString(KEY_FIELDS, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!fields.containsKey(key)) {
                        fields.put(key, object.get(key));
                    }
                }
            } catch (JSONException e) {
                Log.w("ParseInstallation", "stored installation unreadable", e);
            }
        }
    }

    /** objectId: only a Parse server assigns one, so there is none. */
    public String e() {
        // Always null in this stub; in Parse, an installation gets its objectId from the server on
        // its first save.
        return null;
    }

    /** updatedAt: the time of the last local save, or null before the first. */
    public synchronized Date n() {
        // Here updatedAt is the local clock at the last y() call, whereas Parse takes it from the
        // server's reply to a save.
        return savedAt == null ? null : new Date(savedAt.getTime());
    }

    /** isDirty: whether fields changed since the last local save. */
    public synchronized boolean r() {
        return dirty;
    }

    /** put(key, value). */
    public synchronized void a(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            j(key);
            return;
        }
        fields.put(key, value);
        dirty = true;
    }

    /** containsKey(key). */
    public synchronized boolean i(String key) {
        return fields.containsKey(key);
    }

    /** remove(key). */
    public synchronized void j(String key) {
        if (fields.remove(key) != null) {
            dirty = true;
        }
    }

    public synchronized String getString(String key) {
        Object value = fields.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized int getInt(String key) {
        Object value = fields.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** getBoolean(key). */
    public synchronized boolean s(String key) {
        Object value = fields.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** saveEventually: stored in SharedPreferences only (when initialized); no Parse server gets it. */
    public synchronized void y() {
        // Nothing is queued for a server here, unlike saveEventually in Parse; dirty is cleared
        // and savedAt is set even when prefs is null, and then nothing is written to
        // SharedPreferences.
        savedAt = new Date();
        dirty = false;
        if (prefs == null) {
            return;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Log.w("ParseInstallation", "field not stored: " + entry.getKey(), e);
            }
        }
        prefs.edit()
                .putString(KEY_FIELDS, object.toString())
                .putLong(KEY_SAVED_AT, savedAt.getTime())
                .apply();
    }
}
