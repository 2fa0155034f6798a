// Stand-in for the Branch SDK's main class, under its build-time name io.branch.referral.g (service not rebuilt): sessions are accepted and dropped; the listener hears "no referral" (empty params, no error).
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class g {
    private static final g INSTANCE = new g();

    private g() {
    }

    /** The shared instance. */
    public static g a() {
        return INSTANCE;
    }

    /** Starts a session: nothing is sent; the listener gets empty referring params on the main looper. */
    public boolean a(final l callback, Uri data, Activity activity) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new JSONObject(), null);
                }
            });
        }
        return true;
    }
}
