/*
 * Routes events to StatsHelper once it is running, and otherwise appends them to a file in the
 * app's files dir. The writer (cacheEvent) and the reader (trackPendingEventsWithFile) both lock
 * DefaultTracker.class, so a read-and-delete never interleaves with an append. Replay parses each
 * stored line back into a TrackerEvent and tracks it.
 */
package io.topstory.news.util;

import android.content.Context;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import io.topstory.news.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * Event tracking facade over StatsHelper. Events raised before statistics start are kept in a file,
 * one "category:action:label" per line, and sent later by trackPendingEventsWithFile.
 */
public class Tracker {

    public static class DefaultTracker {
        private static final String TAG = "Tracker";
        private static final String CACHE_FILE_NAME = "tracker_events_store";

        /**
         * StatsHelper sends Critical events only, so plain events go out as Critical.
         */
        public static void trackEvent(String category, String action, String label) {
            trackEvent(category, action, label, EventPriority.Critical);
        }

        public static void trackEvent(String category, String action, String label, EventPriority priority) {
            // Plain events carry no source and a value of 0, and they are never immediate.
            dispatchEvent(null, category, action, label, 0, priority, false);
        }

        /**
         * Sends through StatsHelper when statistics have started or the event is immediate (which
         * starts them); otherwise the event is cached to the file.
         */
        static void dispatchEvent(String source, String category, String action, String label, int value,
                                  EventPriority priority, boolean immediate) {
            if (immediate || StatsHelper.isInitialized()) {
                StatsHelper.trackEvent(source, category, action, label, value, priority, false);
            } else {
                // Only category, action and label are stored, so source, value and priority are
                // not kept for cached events.
                cacheEvent(new TrackerEvent(category, action, label));
            }
        }

        public static boolean cacheEventsFileExists(Context context) {
            return getCacheFile(context).exists();
        }

        /**
         * Reads and deletes the file first, then tracks each event, so an event that has to be
         * cached again lands in a new file.
         */
        public static void trackPendingEventsWithFile(Context context) {
            String content;
            synchronized (DefaultTracker.class) {
                File file = getCacheFile(context);
                // Read and delete sit under one lock, so an event cached in between is neither
                // lost with the file nor read twice.
                content = IOUtilities.readFile(file.getAbsolutePath());
                IOUtilities.deleteFile(file);
            }
            Log.d(TAG, "pending events: %s", content);
            if (StringUtils.isEmptyOrNull(content)) {
                return;
            }
            // Lines are split on "\n" and blank ones are skipped, matching the separator that
            // cacheEvent writes.
            for (String line : content.split("\n")) {
                if (!StringUtils.isEmptyOrNull(line)) {
                    TrackerEvent.parse(line).track();
                }
            }
        }

        private static void cacheEvent(TrackerEvent event) {
            Context context = AppContext.getInstance();
            // Without an application context there is no files dir, so the event is dropped.
            if (context == null) {
                return;
            }
            synchronized (DefaultTracker.class) {
                File file = getCacheFile(context);
                String stored = file.exists() ? IOUtilities.readFile(file.getAbsolutePath()) : null;
                // Example: stored "a:b:c" plus event "d:e:f" writes "a:b:c\nd:e:f"; with no file
                // or an empty one, the event is written alone.
                String content = (StringUtils.isEmptyOrNull(stored) ? "" : stored + "\n") + event.serialize();
                try {
                    // The whole content is rewritten each time rather than appended; an
                    // IOException is logged and the event is lost.
                    IOUtilities.saveToFile(file, content, "UTF-8");
                    Log.d(TAG, "event cached %s", event.serialize());
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }

        private static File getCacheFile(Context context) {
            return new File(context.getFilesDir(), CACHE_FILE_NAME);
        }
    }
}
