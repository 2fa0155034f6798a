/*
 * Receives a push message parcel from the intent extra, records that it is being processed and
 * hands it to the handler chosen by GcmMessageHandler.create. Intents without a message are logged
 * and otherwise ignored.
 */
package io.topstory.news.push.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.util.Log;

/**
 * Handle gcm messages received.
 */
public class GcmMessageBroadcastReceiver extends BroadcastReceiver {
    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = intent.getParcelableExtra("message");
        Log.d("GcmMessageBroadcastReceiver", "message received %s", message);

        // Processing is tracked before handling, so it is reported even when the chosen handler
        // shows nothing.
        if (message != null) {
            GcmPushTracker.trackProcess(context, message.getMessageId());
            GcmMessageHandler.create(context, message).handle();
        }
    }
}
