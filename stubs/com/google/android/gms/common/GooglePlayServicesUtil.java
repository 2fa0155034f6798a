// Stand-in for Google Play services' GooglePlayServicesUtil (service not rebuilt): Play services are never available (SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /**
     * Fixed SERVICE_MISSING in this stub, whatever the device has.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
