// Helper of the Facebook Audience Network stand-ins (service not rebuilt): posts the no-fill answer on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void post(Runnable report) {
        MAIN.post(report);
    }

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
