// Stand-in for the Odnoklassniki SDK's main class, under its build-time name ru.ok.android.sdk.b_2 (service not rebuilt): never signed in; token checks and authorization report an error to the listener on the main looper.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private static b_2 instance;

    private final String appId;
    private final String appKey;

    private b_2(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The shared instance for this app id and key. */
    public static synchronized b_2 a(Context context, String appId, String appKey) {
        // The context is ignored and nothing is stored or read here, whereas the SDK keeps its
        // tokens in the app's preferences through that context. A new instance is made only when
        // the app id or key differs from the held one.
        if (instance == null || !eq(instance.appId, appId) || !eq(instance.appKey, appKey)) {
            instance = new b_2(appId, appKey);
        }
        return instance;
    }

    /** Checks the stored tokens: there are none, so the listener gets an error. */
    public void a(d listener) {
        report(listener, "no valid token");
    }

    /** Authorization: no login screen exists, so the listener gets a cancel. */
    public void a(d listener, String redirectUri, boolean useWebViewOnly, String... scopes) {
        report(listener, "cancelled");
    }

    /** Clears stored tokens: there are none. */
    public void c() {
    }

    private static void report(final d listener, final String error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(error);
            }
        });
    }

    private static boolean eq(String x, String y) {
        return x == null ? y == null : x.equals(y);
    }
}
