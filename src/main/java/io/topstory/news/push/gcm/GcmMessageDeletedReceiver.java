/*
 * Reports that the user dismissed a push notification, using the broadcast that
 * NotificationMessageHandler attaches as the notification's delete intent.
 */
package io.topstory.news.push.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

/**
 * Handle action of message to indicate whether a notification message is deleted by user.
 */
public class GcmMessageDeletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("GcmMessageDeletedReceiver", "onReceive: action %s", action);
        // The action string must match the one built in createDismissIntent; any other action is
        // ignored.
        if ("com.lorsania.push.gcm.MESSAGE_DELETED".equals(action)) {
            String messageId = intent.getStringExtra("push_message_id");
            Log.d("GcmMessageDeletedReceiver", "onReceive: deleted messageId %s", messageId);
            // A missing or empty message id leaves nothing to attribute the deletion to, so no
            // tracking call is made.
            if (!StringUtils.isEmptyString(messageId)) {
                GcmPushTracker.trackMessageDeleted(context, messageId);
            }
        }
    }
}
