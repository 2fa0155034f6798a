// Stand-in for the Parse SDK's analytics class, under its build-time name com.parse.bh (service not rebuilt): the app-opened report is accepted and dropped.
package com.parse;

import android.content.Intent;

public class bh {
    /** Tracks an app open from a push intent: dropped. */
    public static void a(Intent intent) {
    }
}
