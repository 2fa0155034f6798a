/*
 * Builds the small status objects returned to callers. Every public factory goes through response,
 * and the factories differ only in the status code and the optional data payload.
 */
package io.topstory.news.util;

import com.lorsania.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies handed back to the page scripts through the JS bridge and ContentManager. Every reply
 * carries "status": 0 success, -1 failure (nothing found), 1 error. Data replies add "data".
 */
public class JsonResponses {

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = -1;
    private static final int STATUS_ERROR = 1;

    private JsonResponses() {
    }

    public static JSONObject successResponse() {
        return response(STATUS_SUCCESS, null);
    }

    public static JSONObject failureResponse() {
        return response(STATUS_FAILURE, null);
    }

    public static JSONObject errorResponse() {
        return response(STATUS_ERROR, null);
    }

    public static JSONObject arrayDataResponse(JSONArray data) {
        return response(STATUS_SUCCESS, data);
    }

    public static JSONObject objectDataResponse(JSONObject data) {
        return response(STATUS_SUCCESS, data);
    }

    /**
     * A null data leaves the key out, so arrayDataResponse(null) looks the same as
     * successResponse(), {"status":0}; with data [1] the result is {"status":0,"data":[1]}.
     */
    private static JSONObject response(int status, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            // On JSONException the object is still returned after logging, possibly without its
            // status.
            Log.w("JsonResponses", "build response failure", e);
        }
        return json;
    }
}
