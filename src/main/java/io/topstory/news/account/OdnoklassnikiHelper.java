/*
 * Gets an Odnoklassniki access token for an OkAuthListener2 in two stages. login passes a callback
 * to okSdk.a. When that callback's JSON lacks access_token, or its String overload is called,
 * authorizeWithSdk makes a second okSdk.a call with a redirect URI and scope. That second call
 * reports its outcome straight to the listener.
 */
package io.topstory.news.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.b_2;
import ru.ok.android.sdk.d;

/**
 * 处理Odnoklassniki登录
 *
 */
public class OdnoklassnikiHelper {

    public static void login(Context context, OkAuthListener2 authListener) {
        final ru.ok.android.sdk.b_2 okSdk = b_2.a(context, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY");
        okSdk.a(new d() {
            @Override
            public void a(JSONObject json) {
                try {
                    // JSONObject.getString throws when the key is missing, and that is what sends
                    // a response without a token into the second stage.
                    authListener.onAccessToken(json.getString("access_token"));
                } catch (JSONException e) {
                    authorizeWithSdk(okSdk, authListener);
                }
            }

            @Override
            public void a(String error) {
                authorizeWithSdk(okSdk, authListener);
            }
        });
    }

    public static void logout(Context context) {
        ru.ok.android.sdk.b_2.a(context, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY").c();
    }

    /**
     * Unlike login, both overloads here report to the listener instead of retrying, so the
     * fallback cannot repeat itself.
     */
    static void authorizeWithSdk(b_2 okSdk, final OkAuthListener2 authListener) {
        okSdk.a(new d() {
            @Override
            public void a(JSONObject json) {
                try {
                    authListener.onAccessToken(json.getString("access_token"));
                } catch (JSONException e) {
                    authListener.onError(e.getMessage());
                }
            }

            @Override
            public void a(String error) {
                authListener.onError(error);
            }
        }, "okauth://okYOUR_OK_APP_ID", false, "VALUABLE_ACCESS");
    }
}
