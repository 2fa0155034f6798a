/*
 * Routes every outcome to onJsonSuccess or onJsonFailure. Setting jsonMode makes RequestCallback
 * parse error bodies and deliver them through onRequestErrorWithData. A network failure, for
 * example, arrives as onJsonFailure(0, "request_fail", null).
 */
package io.topstory.news.common;

import com.d.a.aj;

import org.json.JSONObject;

public abstract class JsonObjectCallback extends RequestCallback {
    public JsonObjectCallback() {
        jsonMode = true;
    }

    @Override
    protected final void handleResponse(int code, Object body, aj response) {
        if (body instanceof JSONObject) {
            onJsonSuccess(code, (JSONObject) body);
        } else {
            onJsonFailure(code, response.d(), null);
        }
    }

    /**
     * Left empty because jsonMode keeps RequestCallback from calling it; every error arrives
     * through onRequestErrorWithData instead.
     */
    @Override
    public void onRequestError(int code, String message) {
    }

    @Override
    public void onRequestErrorWithData(int code, String message, Object data) {
        // Failure data is the parsed object only when the error body was a JSON object. A JSON
        // array, text or the raw body becomes null.
        if (data instanceof JSONObject) {
            onJsonFailure(code, message, (JSONObject) data);
        } else {
            onJsonFailure(code, message, null);
        }
    }

    /**
     * Callback when response is "success".
     */
    public abstract void onJsonSuccess(int code, JSONObject data);

    /**
     * Callback when response is "failed".
     */
    public abstract void onJsonFailure(int code, String message, JSONObject data);
}
