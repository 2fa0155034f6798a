// Stand-in for the statistics library's crypto holder (com.analytics.track.crypto.SampleCrypto), written from
// its caller com.talsalin.TalsalinAnalytics: keeps the context and secret key it is given. Nothing is encrypted here:
// com.analytics.track.Tracker posts plain JSON, which the local statistics server reads as sent.
package com.analytics.track.crypto;

import android.content.Context;

public class SampleCrypto {

    private static final SampleCrypto INSTANCE = new SampleCrypto();

    private Context context;
    private char[] secretKey;

    private SampleCrypto() {
    }

    public static SampleCrypto getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public synchronized void setSecretKey(char[] key) {
        this.secretKey = key != null ? key.clone() : null;
    }
}
