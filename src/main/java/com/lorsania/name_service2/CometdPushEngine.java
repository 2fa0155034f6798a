/*
 * Push engine that runs device registration on a background task and turns the JSON "message"
 * extra of a received intent into PushMessage objects. start enables the push service and replaces
 * any tracked StartEngineTask, which clears startTask itself when it finishes; stop only cancels
 * that task. getMessagesFromIntent parses the outer JSON and collects messages from its "data" and
 * "ext" objects through parseMessages, which parses each nested string value with parseMessage.
 */
package com.lorsania.name_service2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.pushservice.PushMessageReceiver;
import com.lorsania.pushservice.PushServiceManager;
import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CometdPushEngine implements PushEngine {

    StartEngineTask startTask;

    @Override
    public void start(Context context) {

        if (context != null) {
            PushServiceManager.enable(context);

            // Cancels an earlier start that may still be running, so a repeated start leaves only
            // the newest task tracked.
            if (startTask != null) {
                startTask.cancel(true);
            }

            startTask = new StartEngineTask(this, context);
            TaskExecutor.execute(startTask, new Void[0]);
        }
    }

    @Override
    public void stop(Context context) {
        if (startTask != null) {
            startTask.cancel(true);
        }
    }

    @Override
    public List<PushMessage> getMessagesFromIntent(Context context, Intent intent) {
        // Returns null, not an empty list, when there is no intent or no "message" extra, so
        // callers must check for null.
        if (intent == null) {
            return null;
        }

        String json = intent.getStringExtra("message");
        if (json == null) {
            return null;
        }

        try {
            List<PushMessage> messages = new ArrayList<PushMessage>();

            JSONObject object = new JSONObject(json);
            // Messages from "data" come before those from "ext"; a missing object passes null and
            // adds nothing.
            messages.addAll(parseMessages(object.optJSONObject("data")));
            messages.addAll(parseMessages(object.optJSONObject("ext")));

            return messages;
        } catch (JSONException e) {
            Log.w("CometdPushEngine", "e = %s, message = %s", e, json);
        }

        return null;
    }

    private List<PushMessage> parseMessages(JSONObject json) {
        List<PushMessage> messages = new ArrayList<PushMessage>();

        try {
            if (json != null) {
                // Expects {"data": {key: "json string"}}; a missing inner object throws, and the
                // catch returns whatever was parsed before the failure.
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    Iterator<?> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // An empty or unparsable value adds a null entry, which filterMessage in
                        // the intent service skips.
                        messages.add(parseMessage(data.getString(key)));
                    }
                }

            }
        } catch (JSONException e) {
            Log.w("CometdPushEngine", "e = %s, json = %s", e, json);
        }
        return messages;
    }

    private static PushMessage parseMessage(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            JSONObject message = jsonObject.getJSONObject("message");

            return PushMessage.fromJson(message);
        } catch (JSONException e) {
            Log.w("CometdPushEngine", e);
        }

        return null;
    }

    @Override
    public void onIntentFinished(Intent intent) {
        PushMessageReceiver.completeWakefulIntent(intent);
    }
}
