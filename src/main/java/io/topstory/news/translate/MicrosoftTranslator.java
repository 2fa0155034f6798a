/*
 * Translates text in two HTTP steps. translate first requests an access token using
 * client-credentials form fields, and only when that succeeds does it request the translation with
 * the token attached. Both requests run through the inherited executeRequest with getClient. Every
 * failure reaches the caller's RequestCallback as onRequestError, whether the token request fails
 * or its JSON lacks access_token. A null callback silently drops both results and errors.
 */
package io.topstory.news.translate;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;
import com.d.a.u;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.RequestCallback;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MicrosoftTranslator extends ApiClient {
    private static final String TAG = "MicrosoftTranslator";

    public static void translate(final String text, final String targetLanguage, final RequestCallback requestCallback) {
        requestAccessToken(new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                String token;
                try {
                    // The token is the Bearer prefix followed by the raw access_token value. A
                    // reply without that key throws here and ends the flow before any translation
                    // request is made.
                    token = "Bearer " + response.getString("access_token");
                } catch (JSONException e) {
                    Log.e(TAG, e);
                    if (requestCallback != null) {
                        // The token reply's HTTP status is reused as the error code, so a success
                        // status can arrive together with a parse-error message.
                        requestCallback.onRequestError(statusCode, e.getMessage());
                    }
                    return;
                }
                requestTranslation(token, text, targetLanguage, requestCallback);
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.e(TAG, "get Microsoft token failed, statusCode: %d, failureMessage: %S", statusCode, failureMessage);
                if (requestCallback != null) {
                    requestCallback.onRequestError(statusCode, failureMessage);
                }
            }
        });
    }

    static void requestTranslation(String accessToken, String text, String targetLanguage, RequestCallback requestCallback) {
        Uri.Builder builder = Uri.parse(
                "https://api.microsofttranslator.com/V2/Ajax.svc/Translate?")
                .buildUpon();
        // The source language is the first two characters of the app key, so a key shorter than
        // two characters throws StringIndexOutOfBoundsException.
        builder.appendQueryParameter("from", getAppKey().substring(0, 2));
        builder.appendQueryParameter("to", targetLanguage);
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("appId", "");
        // appendQueryParameter URL-encodes each value, so the text may contain spaces or reserved
        // characters.
        String url = builder.build().toString();
        Log.d(TAG, "Requesting: %s", url);
        ag request =
                new ah().b("Authorization", accessToken).a(url).a();
        executeRequest(getClient(), false, request, requestCallback);
    }

    private static void requestAccessToken(SimpleJsonCallback callback) {
        u formBuilder = new u();
        formBuilder.a("grant_type", "client_credentials");
        formBuilder.a("scope", "http://api.microsofttranslator.com");
        formBuilder.a("client_id", "YOUR_CLIENT_ID");
        formBuilder.a("client_secret", "YOUR_CLIENT_SECRET");
        ai body = formBuilder.a();
        ag request = new ah().a("https://datamarket.accesscontrol.windows.net/v2/OAuth2-13").a(body).a();
        executeRequest(getClient(), false, request, callback);
    }

}
