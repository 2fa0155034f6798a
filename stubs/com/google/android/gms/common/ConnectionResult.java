// Stand-in for Google Play services' ConnectionResult (service not rebuilt): status codes; SERVICE_MISSING is what this device reports.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
