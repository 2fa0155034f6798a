/*
 * Holds only the lastModified timestamp from a message response. toString writes that same field
 * back out as JSON for logging.
 */
package io.topstory.news.message;

import android.text.TextUtils;

import com.lorsania.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage2 {
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }

    public static PushMessage2 parse(String json) {
        // Only a null or empty string yields null. Malformed JSON is logged and still returns an
        // object with lastModified 0.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PushMessage2 response = new PushMessage2();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optLong gives 0 when the key is missing or is not a number.
            response.lastModified = jsonObject.optLong("lastModified");
        } catch (JSONException e) {
            Log.e(e);
        }
        return response;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastModified", lastModified);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
