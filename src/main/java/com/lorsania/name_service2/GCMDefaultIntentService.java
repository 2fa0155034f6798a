/*
 * Worker-thread service that handles incoming push intents. A pull-action intent fetches messages
 * from the web service. Any other intent that has extras may first store a new registration id. It
 * then asks PushManager's engine to parse the messages and signals the engine when done. Every
 * message, pushed or pulled, goes through filterMessage, which drops repeated ids and reports the
 * time delta. It also tracks delay, and it broadcasts a message only when push is enabled, the
 * message is still valid and the app version falls in its range.
 */
package com.lorsania.name_service2;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.lorsania.annotation.KeepAll;
import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.push.gcm.webservice.GcmWebServiceClient;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles push intents: registration ids, pushed messages and pull requests from the alarm.
 */
@KeepAll
public class GCMDefaultIntentService extends IntentService {
    private static final String TAG = "GCMDefaultIntentService";
    private static final String ACTION_PULL_NAME = "com.lorsania.push.gcm.PULL_MESSAGES";
    private static final String KEY_REGID = "registration_id";

    /**
     * Names the worker thread after this service.
     */
    public GCMDefaultIntentService() {
        super(TAG);
    }

    /**
     * The IntentService calls this method from the default worker thread with the intent that started the callback. When this method returns,
     * IntentService stops the service, as appropriate.
     * 
     * @param intent
     *            The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "onHandleIntent intent is null");
            return;
        }

        // Pull requests carry no payload to parse, so they skip the extras, registration and
        // engine steps.
        if (ACTION_PULL_NAME.equals(intent.getAction())) {
            actionPull();
            return;
        }

        Bundle extras = intent.getExtras();
        // Returns before onIntentFinished, so the engine is not told about intents without extras.
        if (extras == null || extras.isEmpty()) {
            return;
        }

        if (extras.containsKey(KEY_REGID)) {
            updateRegistrationId(extras);
        }

        PushEngine engine = PushManager.getEngine();
        if (engine == null) {
            return;
        }

        List<PushMessage> messages = engine.getMessagesFromIntent(this, intent);
        if (messages != null) {
            for (PushMessage message : messages) {
                filterMessage(message, "push");
            }
        }
        // Runs even when parsing yielded null, letting the engine release the intent; the cometd
        // engine completes the wakeful intent here.
        engine.onIntentFinished(intent);
    }

    private void actionPull() {
        Log.d(TAG, "Pull messages from alarm request");
        List<PushMessage> messages = GcmWebServiceClient.pullMessages(this.getApplicationContext());
        if (messages == null || messages.size() == 0) {
            Log.d(TAG, "Get no message by pulling.");
            return;
        }

        for (PushMessage message : messages) {
            filterMessage(message, "pull");
        }
    }

    private void updateRegistrationId(Bundle extras) {
        String regId = extras.getString(KEY_REGID);
        if (!StringUtils.isEmptyOrNull(regId)) {
            Log.d(TAG, "reg id:%s", regId);
            PushManager.getMessageStore(this).setRegistrationId(regId);
        }
    }

    private void filterMessage(PushMessage message, String type) {
        if (message == null) {
            Log.d(TAG, "By pass a null message.");
            return;
        }

        // A false result from saveMessageId is treated as a repeat. The time-delta call still
        // runs, with flag 1 instead of 0, and then the message is dropped.
        boolean shouldProcess = PushManager.getMessageStore(this).saveMessageId(message);
        JSONObject json = GcmWebServiceClient.getTimeDelta(this, message, type, shouldProcess ? 0 : 1);

        if (!shouldProcess) {
            Log.d(TAG, "message repeat, id is %s", message.getMessageId());
            return;
        }

        String nowString = "";
        long now = 0;

        // The server reply may supply a display string and a time in seconds. Without a reply
        // these stay empty and zero, and the zero triggers the device-time fallback below.
        if (json != null) {
            nowString = json.optString("text");
            now = json.optLong("now");
        }

        // fall back to the device time when no server time was returned
        if (0 == now) {
            now = System.currentTimeMillis() / 1000;
        }

        boolean enabled = PushManager.getConfig(this).isPushNotificationEnabled();
        // Delay is tracked before the enabled check, so receipt is recorded even when
        // notifications are off.
        GcmPushTracker.trackMessageDelay(this, message, nowString, enabled);

        if (!enabled) {
            // if disabled while receiving message, drop it and do not show notification.
            Log.d(TAG, "Received message while gcm is disabled, id=%s", message.getMessageId());
            return;
        }

        int versionCode = PushManager.getConfig(this).getAppVersionCode();
        long validTime = message.getValidTo();
        int minVersionCode = message.getMinVersionCode();
        int maxVersionCode = message.getMaxVersionCode();
        Log.d(TAG, "message nowTime=%d, validTime=%d", now, validTime);
        Log.d(TAG, "versionCode=%d, minVersionCode=%d, maxVersionCode=%d", versionCode, minVersionCode, maxVersionCode);
        // Example: with now 500 and validTo 400 the message is dropped as expired; validTo equal
        // to now still passes.
        if (validTime < now) {
            Log.d(TAG, "filter the message with invalid time id=%s", message.getMessageId());
            GcmPushTracker.trackInvalidTime(this, message.getMessageId());
            // do not show
        } else if (versionCode < minVersionCode || versionCode > maxVersionCode) {
            Log.d(TAG, "filter the message with invalid version id=%s", message.getMessageId());
            GcmPushTracker.trackInvalidVersion(this, message.getMessageId());
            // do not show
        } else {
            // The stored last message time is the publish time times 1000; for example, 1500
            // becomes 1500000.
            PushManager.getMessageStore(this).setLastMessageTime(1000L * message.getPublishTime());
            PushManager.notifyMessageReceived(this, message);
        }
    }

    /**
     * Builds a debug string such as onHandleIntent(extras):[a:1][b:], where a null value leaves
     * its slot empty; null extras give an empty string.
     */
    private static String getBundleDetail(Bundle extras) {
        if (extras == null) {
            return "";
        }

        StringBuilder info = new StringBuilder();
        info.append("onHandleIntent(extras):");
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            info.append("[").append(key).append(":");
            Object v = extras.get(key);
            if (v != null) {
                info.append(v.toString());
            }
            info.append("]");
        }
        return info.toString();
    }

}
