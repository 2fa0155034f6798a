/*
 * Sends analytics events as category, action and label to the tracking request singleton, reading
 * the server base URL and app id from string resources on every call. Each public method fixes the
 * category, and reportLoadingTime first turns a millisecond duration into a bucket label and
 * reports it under the video category with action "loading".
 */
package io.topstory.news.util;

import io.topstory.news.AppContext;
import io.topstory.news.tracking.ParseTrackRequest;
import io.topstory.now.R;

public class EventTracker {

    private static void reportEvent(String eventCategory, String eventAction, String eventLabel) {
        String packageTitle = AppContext.getInstance().getResources().getString(R.string.parse_server_base_url);
        String packageId = AppContext.getInstance().getResources().getString(R.string.parse_server_app_id);
        ParseTrackRequest.getInstance().postEvent(packageTitle, packageId, eventCategory,
                eventAction, eventLabel);
    }

    public static void reportTab(String action, String label) {
        reportEvent("Tab", action, label);
    }

    public static void reportToPic(String action, String label) {
        reportEvent("ToPic", action, label);
    }

    public static void reportVideo(String action, String label) {
        reportEvent("video", action, label);
    }

    public static void reportLoadingTime(long loadingTime) {
        String label;
        // Integer division truncates, so 999 ms gives 0 and the under-1s label, and 2999 ms gives
        // 2 and the 1s~2s label; the buckets compare whole seconds only.
        long second = loadingTime / 1000;
        if (second < 1) {
            label = "低于1s";
        } else if (second <= 2) {
            label = "1s~2s";
        } else if (second <= 3) {
            label = "2s~3s";
        } else if (second <= 5) {
            label = "3s~5s";
        } else if (second <= 8) {
            label = "5s~8s";
        } else {
            label = "8s以上";
        }

        reportVideo("loading", label);
    }
}
