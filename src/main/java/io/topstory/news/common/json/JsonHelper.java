/*
 * Static helper that copies the JSON array found under a key into a String array of the same
 * length.
 */
package io.topstory.news.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON读取工具
 */
public class JsonHelper {

    /**
     * Reads the array under key as strings. Returns null when the key is missing or does not hold
     * an array; a null element becomes "".
     */
    public static String[] getStringArray(JSONObject object, String key) {
        // A null object is handled like a missing key and gives null.
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array == null) {
            return null;
        }

        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            // A number element comes back as its text, for example 5 becomes "5".
            values[i] = array.optString(i);
        }
        return values;
    }
}
