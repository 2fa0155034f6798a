// Stand-in for Google Play services' analytics Tracker (service not rebuilt): keeps the screen name; hits handed to send() are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private volatile String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Accepted and dropped: nothing is sent anywhere. */
    public void send(Map<String, String> params) {
    }
}
