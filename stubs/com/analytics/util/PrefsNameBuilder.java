// Stand-in for the statistics library's per-appKey preferences name (com.analytics.util.PrefsNameBuilder),
// written from its caller com.talsalin.ApkUtil: "talsalin" for the default (empty) key, "talsalin_<key>" else.
package com.analytics.util;

public class PrefsNameBuilder {

    public static String build(String appKey) {
        if (appKey == null || appKey.length() == 0) {
            return "talsalin";
        }
        // Keeps the name usable as a file name whatever the key holds.
        return "talsalin_" + appKey.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
