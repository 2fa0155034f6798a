/*
 * Pairs a status code with the JSON object of a successful answer. listen adapts a
 * Response.Listener into a SimpleJsonCallback, building one JsonNewsResult from the code and data
 * of each success.
 */
package io.topstory.news.data;

import com.android.volley.Response;

import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONObject;

/**
 * A JSON object answer of a news request with its status code. listen() hands a request's answer
 * to a volley-style listener; a failed request does not reach the listener.
 */
public class JsonNewsResult {

    private final int statusCode;
    private final JSONObject data;

    public JsonNewsResult(int statusCode, JSONObject data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * The returned callback captures listener, so listener must not be null when a success
     * arrives.
     */
    public static SimpleJsonCallback listen(final Response.Listener<JsonNewsResult> listener) {
        return new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int code, JSONObject data) {
                listener.onResponse(new JsonNewsResult(code, data));
            }

            @Override
            public void onRequestError(int code, String msg) {
            }
        };
    }
}
