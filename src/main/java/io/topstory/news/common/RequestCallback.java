/*
 * Turns a response into one of three outcomes. Codes below 300 other than 204 go to handleResponse
 * with a parsed body. Codes of 300 and up, parse or handler exceptions, and network failures go to
 * onRequestErrorWithData. A 204 gets nothing.
 */
package io.topstory.news.common;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.aj;
import com.d.a.al;
import com.d.a.i;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * A wrapper of response callback. It deals with response json parsing logic.
 */
public abstract class RequestCallback implements i {
    /**
     * When true, error bodies are parsed as well, and the default onRequestErrorWithData stays
     * silent, leaving errors to the subclass override.
     */
    protected boolean jsonMode;

    /**
     * Called when parse response is failed in some cases.
     */
    public abstract void onRequestError(int code, String msg);

    /**
     * Overrides to care the response data.
     */
    public void onRequestErrorWithData(int code, String msg, Object data) {
        if (!jsonMode) {
            onRequestError(code, msg);
        }
    }

    @Override
    public final void a(ag request, IOException e) {
        Log.d("RequestWrapper", "Request fail by OkHttpClient, exception info: ", e);
        // Network failures carry code 0 and the fixed message "request_fail", so handlers can tell
        // them apart from HTTP errors.
        onRequestErrorWithData(0, "request_fail", null);
    }

    @Override
    public final void a(aj response) {
        int code = response.b();
        Log.d("RequestWrapper", "Get response by OkHttpClient %d", code);
        if (code >= 300) {
            Object body = jsonMode ? parseBody(response.g()) : null;
            onRequestErrorWithData(code, response.d(), body);
        } else if (code != 204) { //If no content, won't handle it.
            try {
                // Exceptions from the subclass handler are caught below too, so one thrown inside
                // onJsonSuccess is reported as an error, with the unparsed body object as data.
                handleResponse(code, parseJsonBody(response.g()), response);
            } catch (Exception e) {
                Log.e("RequestWrapper", "Exception occurs when processing response.", e);
                onRequestErrorWithData(code, response.d(), response.g());
            }
        } else {
            Log.d("RequestWrapper", "Get response success but no content, won't handle it.");
        }
    }

    /**
     * If parsing fails, the original body object is returned unchanged. The data can therefore be
     * a JSON value, a string, the raw body or null.
     */
    private static Object parseBody(al body) {
        Object data = body;
        try {
            data = parseJsonBody(body);
        } catch (Exception e) {
            Log.e("RequestWrapper", "Exception occurs when processing response.", e);
        }
        return data;
    }

    /**
     * Trimmed text starting with { or [ becomes a JSONObject or JSONArray; " [1,2] ", for example,
     * gives a two-element JSONArray. Other text, such as "ok", is returned as the trimmed string,
     * and malformed JSON throws JSONException.
     */
    private static Object parseJsonBody(al body) throws IOException, JSONException {
        if (body != null) {
            String content = body.f();
            Object data = content;
            if (content != null) {
                content = content.trim();
                data = content;
                if (content.startsWith("{") || content.startsWith("[")) {
                    data = new JSONTokener(content).nextValue();
                }
            }
            return data;
        } else {
            return null;
        }
    }

    protected abstract void handleResponse(int code, Object body, aj response);
}
