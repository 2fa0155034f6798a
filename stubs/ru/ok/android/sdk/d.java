// Stand-in for the Odnoklassniki SDK's auth listener, under its build-time name ru.ok.android.sdk.d (service not rebuilt): a(JSONObject) on success, a(String) on error.
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface d {
    /** Success, with the token JSON (never called by the stand-in). */
    void a(JSONObject json);

    /** Error or cancel. */
    void a(String error);
}
