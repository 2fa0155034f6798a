// Stand-in for Google Play services' analytics GoogleAnalytics (service not rebuilt): hands out Trackers that drop every hit.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * The configuration resource is ignored in this stub, so the tracker gets a null tracking id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(null);
    }
}
