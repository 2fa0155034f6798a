/*
 * Passes a body only when it parsed to a JSON array. An object, plain text or null body is
 * reported through onRequestError.
 */
package io.topstory.news.common;

import com.d.a.aj;

import org.json.JSONArray;

public abstract class JsonArrayCallback extends RequestCallback {
    @Override
    protected final void handleResponse(int code, Object body, aj response) {
        if (body instanceof JSONArray) {
            onJsonArraySuccess(code, (JSONArray) body);
        } else {
            onRequestError(code, response.d());
        }
    }

    public abstract void onJsonArraySuccess(int code, JSONArray data);
}
