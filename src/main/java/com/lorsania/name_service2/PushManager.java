package com.lorsania.name_service2;

import android.content.Context;
import android.content.Intent;

import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.model.PushStore;
import com.lorsania.push.gcm.webservice.AppConfig;
import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.push.gcm.webservice.GcmWebServiceClient;
import com.lorsania.util.BackgroundTask;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

/**
 * Manages the push engine state and broadcasts with other parts of the application or system.
 */
public class PushManager {

    private static AppConfig configProvider = null;
    static BackgroundTask<Void, Void, Void> initTask;
    static BackgroundTask<Void, Void, Void> cleanupTask;
    /**
     * Fixed when the class loads, so this is always a CometdPushEngine.
     */
    private static PushEngine engine = PushEngineFactory.create("cometd_push");

    private static boolean isPushEnabled(Context context) {
        // A null context counts as push disabled.
        return context != null && getConfig(context).isPushNotificationEnabled();
    }

    /**
     * Starts the pushing (GCM client), and if push is disabled by configuration, this function does nothing.
     * 
     * @param context
     */
    public static synchronized void start2(Context context) {
        if (!isPushEnabled(context)) {
            Log.d("GcmPushManager", "gcm push is disabled in this package.");
            return;
        }

        Log.d("GcmPushManager", "PushManager start() ");

        // Stored events are reported before the engine starts.
        if (GcmPushTracker.hasStoredEvents(context)) {
            GcmPushTracker.reportStoredEvents(context);
        }

        if (GcmPushTracker.hasDelayReportFile(context)) {
            startCleanupTask(context);
        }
        engine.start(context);
    }

    private static synchronized void startCleanupTask(Context context) {
        // Report all the stored delay report items, and clear the file before
        // return.
        cleanupTask = new CleanupTask(context);
        // The task ignores its parameters; the three nulls only fill the varargs.
        cleanupTask.execute(new Void[]{null, null, null});
    }

    /**
     * Stops the push engine and cancels the pending init and cleanup tasks.
     * 
     * @param context
     */
    public static synchronized void stop2(Context context) {
        Log.d("GcmPushManager", "PushManager stop() ");
        engine.stop(context);
        // Both tasks are cancelled and cleared so a later start creates fresh ones. The tasks also
        // clear these fields themselves when done.
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
        if (cleanupTask != null) {
            cleanupTask.cancel(true);
            cleanupTask = null;
        }
    }

    public static PushStore getMessageStore(Context context) {
        // A new store is created on every call; no instance is kept here.
        return new PushStore(context);
    }

    public static synchronized AppConfig getConfig(Context context) {
        if (configProvider == null) {
            try {
                // Loaded by name once and cached. If loading fails, the field stays null and the
                // next call tries again.
                configProvider = (AppConfig) Class.forName("io.topstory.news.GcmPushServiceConfig").newInstance();
            } catch (InstantiationException e) {
                Log.e("GcmPushManager", e);
            } catch (IllegalAccessException e) {
                Log.e("GcmPushManager", e);
            } catch (ClassNotFoundException e) {
                Log.e("GcmPushManager", e);
            }
        }

        return configProvider;
    }

    public static void notifyMessageReceived(Context context, PushMessage message) {
        if (context != null) {
            Log.d("GcmPushManager", "notify message received");
            Intent intent = new Intent("com.lorsania.push.gcm.MESSAGE_RECEIVED");
            intent.putExtra("message", message);
            // Restricting the broadcast to this package keeps other apps from receiving the
            // message.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Reports the push status and tracks whether the device is enabled.
     * 
     * @param context
     */
    public static synchronized void startInit(Context context, boolean enabled) {
        // Replaces any earlier task reference without cancelling that task.
        initTask = new InitTask(context, enabled);
        initTask.execute(new Void[]{null, null, null});
    }

    static PushEngine getEngine() {
        return engine;
    }

    /*
     * Registers the device when no user id is stored, otherwise updates it when needed.
     */
    static void handleRegistrationId(Context context, String regId) {
        // The helper throws on a null context, even when regId is empty.
        MessageStoreHelper helper = new MessageStoreHelper(context);
        if (!StringUtils.isEmptyOrNull(regId)) {
            Log.d("GcmPushManager", "reg id:%s", regId);

            GcmPushTracker.trackGcmRegistered(context, true);

            if (!helper.hasUserId()) {
                GcmWebServiceClient.registerDevice(context, regId);
            } else if (helper.needsUpdate()) {
                GcmWebServiceClient.updateDevice(context, regId, helper.getUserId());
            }
        }
        // Stored version and locale are refreshed even without a regId, so later change checks
        // compare against current values.
        helper.updateStoredState();
    }
}
