// Stand-in for the AppsFlyer SDK's AppsFlyerLib (service not rebuilt): the launch report is accepted and dropped.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    /** Reports an app launch under its build-time name a(Context): dropped. */
    public static void a(Context context) {
    }
}
