/*
 * Passes a body that parsed to a JSON object to onJsonSuccess. Because jsonMode stays false,
 * everything else, including HTTP errors and handler exceptions, ends in onRequestError.
 */
package io.topstory.news.common;

import com.d.a.aj;

import org.json.JSONObject;

/**
 * A "json" callback treated "parse failure" as an error.
 */
public abstract class SimpleJsonCallback extends RequestCallback {

    @Override
    protected final void handleResponse(int code, Object body, aj response) {
        if (body instanceof JSONObject) {
            onJsonSuccess(code, (JSONObject) body);
        } else {
            onRequestError(code, response.d());
        }
    }

    public abstract void onJsonSuccess(int code, JSONObject data);
}
