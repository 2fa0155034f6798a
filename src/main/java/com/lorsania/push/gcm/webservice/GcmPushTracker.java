/*
 * Reports push analytics through AppConfig.trackEvent. Per-message events pass through
 * trackMessageEvent, which drops empty keys and, before Talsalin is initialized, appends
 * category:action:label to a semicolon-separated file in the app files directory;
 * reportStoredEvents parses, sends and deletes that file. Delay reports build a JSON array in a
 * second file, which reportAndClearDelayReport uploads through GcmWebServiceClient and then
 * deletes. The class monitor guards the event file and delayReportLock guards the delay file, so
 * the two never block each other. Clicks and deletions also start a thread that reports to the web
 * service.
 */
package com.lorsania.push.gcm.webservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorsania.name_service2.PushManager;
import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.StringUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends push analytics. Message events raised before Talsalin is initialized are written to a file
 * and replayed later by reportStoredEvents. Delay reports are kept in a separate JSON file.
 */
public class GcmPushTracker {
    /**
     * This is a relative name: getEventsStoredFileName prefixes it with the app files directory.
     */
    private static String delayReportPath = "/delay_report_content";
    /**
     * Guards the read-append-write and the deletion of the delay report file. It is separate from
     * the class monitor that guards the stored events file.
     */
    private static final Object delayReportLock = new Object();

    /**
     * Package-private so that TrackedEvent.send can replay stored events. Every call passes
     * instant as true.
     */
    static void trackEvent2(Context context, String category, String action, String label) {
        AppConfig config = PushManager.getConfig(context);
        config.trackEvent(category, action, label, true);
    }

    public static void trackDeviceEnabled(Context context, boolean enabled) {
        // The label joins the flag and the stored push user id. For example, true with id 42 gives
        // [true],[puid:42].
        final String label = String.format("[%s],[puid:%s]", enabled, PushManager.getMessageStore(context).getPushUserId());
        trackEvent2(context, "push notification", "device_enabled", label);
        Log.d("GcmPushTracker", "track device enabled %s", label);
    }

    /**
     * Returns the installed Google Play services version code. It returns 0 when the context or
     * package manager is null or when the package is not found.
     */
    public static int getGooglePlayServicesVersion(Context context) {
        int versionCode = 0;
        if (context != null && context.getPackageManager() != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("GcmPushTracker", "Read package info of 'Google Play Service' error.");
            }
        }
        return versionCode;
    }

    public static void trackGcmRegistered(Context context, boolean isRegistered) {
        trackEvent2(context, "push notification", "gcm_registered", String.valueOf(isRegistered));
        Log.d("GcmPushTracker", "track gcm registered %s", isRegistered);
    }

    public static void trackVisitAppServerError(Context context) {
        final String errorAction = "io_exception";
        trackEvent2(context, "push notification", "visit_app_server", errorAction);
        Log.d("GcmPushTracker", "track visit app server error: %s", errorAction);
    }

    /**
     * Unlike trackVisitAppServerError, this goes through trackMessageEvent, so it is stored rather
     * than sent while Talsalin is not initialized.
     */
    public static void trackVisitAppServerTimeDeltaException(Context context) {
        final String action = "visit_app_server";
        final String label = "time_delta_exception";
        trackMessageEvent(context, action, label);
    }

    /**
     * Emits two events per message: received (or received_disabled) labelled with the message id,
     * then delay (or delay_disabled) labelled with the delay bucket. A null message emits nothing.
     * Both events go through trackMessageEvent, so both are deferred the same way.
     */
    public static void trackMessageDelay(Context context, PushMessage message, String deltaString, boolean isOnlyWhenEnabled) {
        if (message != null) {
            final String action = isOnlyWhenEnabled ? "received" : "received_disabled";
            trackMessageEvent(context, action, message.getMessageId());
            // Without a delay from the server, compute it from the publish time
            String delayRange;
            if (StringUtils.isEmptyOrNull(deltaString)) {
                long publishTime = message.getPublishTime();
                // Converted to seconds so it can be subtracted from publishTime. For example, now
                // 1000 and publishTime 940 give a delta of 60 and the bucket in_1_minute.
                final long now = System.currentTimeMillis() / 1000L;
                final long delta = now - publishTime;
                delayRange = getDelayRange(delta);
                Log.d("GcmPushTracker", "track message delay [now:%s] [publishTime:%s] [delay:%s] %s", now, publishTime, delta, delayRange);
            } else {
                // A value supplied by the server becomes the label as is, with no bucketing.
                delayRange = deltaString;
                Log.d("GcmPushTracker", "track message delay. From server [delay:%s]", deltaString);
            }

            final String eventType = isOnlyWhenEnabled ? "delay" : "delay_disabled";
            trackMessageEvent(context, eventType, delayRange);
        }
    }

    /**
     * Track 消息显示
     *
     * @param messageKey 消息ID
     */
    public static void trackDisplay(Context context, String messageKey) {
        trackMessageEvent(context, "display", messageKey);
    }

    /**
     * Track 消息版本无效
     *
     * @param messageKey 消息ID
     */
    public static void trackInvalidVersion(Context context, String messageKey) {
        trackMessageEvent(context, "invalid_version", messageKey);
    }

    /**
     * Track 消息过期警报
     *
     * @param messageKey 消息ID
     */
    public static void trackInvalidTime(Context context, String messageKey) {
        trackMessageEvent(context, "invalid_time", messageKey);
    }

    /**
     * Track 消息处理
     *
     * @param messageKey 消息ID
     */
    public static void trackProcess(Context context, String messageKey) {
        trackMessageEvent(context, "process", messageKey);
    }

    /**
     * Track 消息点击
     *
     * @param messageKey 消息ID
     */
    public static void trackMessageClicked(Context context, String messageKey) {
        // This goes through trackEvent2 directly, so clicks are never deferred before Talsalin is
        // initialized. The web-service report runs on its own thread, so the caller does not wait
        // for it.
        if (StringUtils.isEmptyOrNull(messageKey)) {
            return;
        }
        Log.d("GcmPushTracker", "track message clicked %s", messageKey);
        trackEvent2(context, "push notification", "click", String.valueOf(messageKey));
        new Thread(new TrackClickTask(context, messageKey)).start();
    }

    /**
     * Same flow as clicks, with the action deleted and TrackDeleteTask for the web-service report.
     */
    public static void trackMessageDeleted(Context context, String messageKey) {
        if (StringUtils.isEmptyOrNull(messageKey)) {
            return;
        }
        Log.d("GcmPushTracker", "track message notification deleted %s", messageKey);
        trackEvent2(context, "push notification", "deleted", String.valueOf(messageKey));
        new Thread(new TrackDeleteTask(context, messageKey)).start();
    }

    /**
     * An empty key is logged and dropped. Before Talsalin is initialized, the event is persisted
     * instead of sent.
     */
    private static void trackMessageEvent(Context context, String eventType, String messageKey) {
        if (StringUtils.isEmptyOrNull(messageKey)) {
            Log.d("GcmPushTracker", "track message %s but no information", eventType);
            return;
        } else if (!PushManager.getConfig(context).isTalsalinInitialized()) {
            // reportStoredEvents replays stored events by calling trackEvent2 directly, so they
            // are not stored a second time.
            storeEvent(context, new TrackedEvent("push notification", eventType, messageKey));
            return;
        }
        trackEvent2(context, "push notification", eventType, messageKey);
        Log.d("GcmPushTracker", "track message %s  %s", eventType, messageKey);
    }

    /**
     * Maps a delay in seconds to the smallest range that holds it. For example, 90 gives
     * in_10_minute, 5000 gives in_4_hour and 86400 gives in_1_day.
     */
    private static String getDelayRange(long delta) {
        String delayRange = "invalid";
        // a delta of zero or less, or over a day, stays invalid
        if (delta <= 60 && delta > 0) {
            delayRange = "in_1_minute";
        } else if (delta <= 600 && delta > 0) {
            delayRange = "in_10_minute";
        } else if (delta <= 3600 && delta > 0) {
            delayRange = "in_1_hour";
        } else if (delta <= 14400 && delta > 0) {
            delayRange = "in_4_hour";
        } else if (delta <= 24 * 3600 && delta > 0) {
            delayRange = "in_1_day";
        }
        return delayRange;
    }

    /**
     * Appends one event to the JSON array in the delay report file and rewrites the whole file.
     * The read, append and write all happen under delayReportLock, so concurrent savers keep each
     * other's entries. If the file cannot be created, the event is dropped. If the existing
     * content fails to parse, the file is left unchanged.
     */
    public static void saveDelayReport(Context context, JSONObject jsonEvent) {
        try {
            final String path = getEventsStoredFileName(context, delayReportPath);
            File file = new File(path);
            JSONArray jsonArray = new JSONArray();
            synchronized (delayReportLock) {
                if (file.exists()) {
                    jsonArray = readDelayReport(path);
                } else if (!file.createNewFile()) {
                    Log.d("GcmPushTracker", "create delay report content file fail.");
                    return;
                }
                jsonArray.put(jsonEvent);
                IOUtilities.saveToFile(file, jsonArray.toString(), "UTF-8");
                Log.d("GcmPushTracker", "delay report file content after saving new event  %s", jsonArray.toString());
            }
        } catch (java.io.IOException ex) {
            Log.d("GcmPushTracker", "create delay report content file error", ex);
        } catch (JSONException e) {
            Log.d("GcmPushTracker", e.getMessage(), e);
        }
    }

    /**
     * Checks only that the file exists, so an empty file still counts.
     */
    public static boolean hasDelayReportFile(Context context) {
        File reportFile = new File(getEventsStoredFileName(context, delayReportPath));
        Log.d("GcmPushTracker", "check delay report content file %s", getEventsStoredFileName(context, delayReportPath));
        return reportFile.exists();
    }

    /**
     * Does nothing while offline. The file is read and uploaded first, then deleted under
     * delayReportLock once delayReportTrack returns. A JSON parse failure skips both the upload
     * and the delete, so the data stays on disk.
     */
    public static void reportAndClearDelayReport(Context context) {
        try {
            if (!NetworkUtils.isNetworkConnected(context)) {
                Log.d("GcmPushTracker", "network is not connected, should not report.");
                return;
            }
            GcmWebServiceClient.delayReportTrack(context, "GetMessageTimeDelta", readDelayReport(getEventsStoredFileName(context, delayReportPath)));
            synchronized (delayReportLock) {
                IOUtilities.deleteFile(new File(getEventsStoredFileName(context, delayReportPath)));
                Log.d("GcmPushTracker", "delete delay report file %s", delayReportPath);
            }
        } catch (JSONException e) {
            Log.d("GcmPushTracker", e.getMessage(), e);
        }
    }

    private static JSONArray readDelayReport(String path) throws JSONException {
        final String json = IOUtilities.readFile(path);
        Log.d("GcmPushTracker", "delay report file content %s", json);
        // Empty content gives an empty array, so a freshly created file reads as having no
        // entries.
        return StringUtils.isEmptyOrNull(json) ? new JSONArray() : new JSONArray(json);
    }

    public static boolean hasStoredEvents(Context context) {
        File trackFile = new File(getEventsStoredFileName(context, "/pushservice_events_store"));
        Log.d("GcmPushTracker", "check stored tracks in file %s", getEventsStoredFileName(context, "/pushservice_events_store"));
        return trackFile.exists();
    }

    /**
     * Replays events in the order they were stored, then deletes the file.
     */
    public static void reportStoredEvents(Context context) {
        final String path = getEventsStoredFileName(context, "/pushservice_events_store");
        TrackedEvent[] pendingEvents = readStoredEvents(path);
        for (int i = 0; i < pendingEvents.length; i++) {
            pendingEvents[i].send(context);
        }
        deleteStoredEventsFile(path);
    }

    /**
     * Prefixes the name with the app files directory. With a null context, the name is returned
     * unchanged.
     */
    private static String getEventsStoredFileName(Context context, String fileName) {
        if (context != null) {
            fileName = context.getFilesDir().getAbsolutePath() + fileName;
            Log.d("GcmPushTracker", "getEventsStoredFileName %s", fileName);
        }
        return fileName;
    }

    private static void deleteStoredEventsFile(String path) {
        synchronized (GcmPushTracker.class) {
            IOUtilities.deleteFile(new File(path));
            Log.d("GcmPushTracker", "delete event stored file %s", path);
        }
    }

    /**
     * Appends the event to the semicolon-separated store under the class monitor. For example,
     * existing content push notification:display:a becomes push notification:display:a;push
     * notification:process:b. If the file cannot be created, the event is dropped.
     */
    private static void storeEvent(Context context, TrackedEvent event) {
        final String path = getEventsStoredFileName(context, "/pushservice_events_store");
        File file = new File(path);
        String storedEventsInfo = "";
        try {
            synchronized (GcmPushTracker.class) {
                if (file.exists()) {
                    storedEventsInfo = IOUtilities.readFile(path) + ";";
                    Log.d("GcmPushTracker", "storedEventsInfo %s", storedEventsInfo);
                } else if (!file.createNewFile()) {
                    Log.d("GcmPushTracker", "create new event stored file error");
                    return;
                }
                IOUtilities.saveToFile(file, storedEventsInfo + event.toString(), "UTF-8");
                Log.d("GcmPushTracker", "event stored %s in file %s", event.toString(), path);
            }
        } catch (IOException e) {
            Log.d("GcmPushTracker", "create event stored file error", e);
        }
    }

    private static TrackedEvent[] readStoredEvents(String path) {
        String storedEventsInfo;
        synchronized (GcmPushTracker.class) {
            storedEventsInfo = IOUtilities.readFile(path);
            Log.d("GcmPushTracker", "storedText %s", storedEventsInfo);
        }
        // An empty file splits into one empty part. That part parses to an empty TrackedEvent,
        // whose send does nothing.
        String[] storedEventsText = storedEventsInfo.split(";");
        final TrackedEvent[] pendingEvents = new TrackedEvent[storedEventsText.length];
        for (int i = 0; i < pendingEvents.length; i++) {
            Log.d("GcmPushTracker", "storedEventsText per event %s", storedEventsText[i]);
            pendingEvents[i] = TrackedEvent.parse(storedEventsText[i]);
        }
        return pendingEvents;
    }
}
