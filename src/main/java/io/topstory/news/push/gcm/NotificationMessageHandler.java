/*
 * Turns a push message with action openurl into a system notification on a background task. The
 * message id's hash serves as the notification id and as the request code for both the tap intent,
 * which opens StartActivity on the URL, and the delete intent, which is broadcast to
 * GcmMessageDeletedReceiver. After display, the message is tracked and the badge count
 * incremented.
 */
package io.topstory.news.push.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.webservice.GcmPushTracker;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.StartActivity;
import io.topstory.news.util.BadgeHelper;
import io.topstory.news.util.NotificationHelper;

import org.json.JSONObject;

/**
 * Handle notification message request type.
 */
class NotificationMessageHandler extends GcmMessageHandler {
    NotificationMessageHandler(Context context, PushMessage message) {
        super(context, message);
    }

    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    public void handle() {
        // All the work runs through TaskExecutor at normal priority rather than on the caller's
        // thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Messages with any other action, no action values or an empty url are dropped
                // without a notification or a display tracking call.
                if (StringUtils.equalsIgnoreCase2(message.getAction(), "openurl")) {
                    JSONObject pushJson = message.getActionValues();
                    if (pushJson != null) {
                        String url = pushJson.optString("url");
                        if (!StringUtils.isEmptyOrNull(url)) {
                            String messageId = message.getMessageId();
                            String title = message.getTitle();
                            String description = message.getDescription();
                            String iconUrl = message.getIconUrl();
                            boolean autoCancel = message.isClearable();
                            // One hash per message id keeps notifications from different messages
                            // apart, while a repeated id replaces its earlier notification; for
                            // example id abc gives 97*961 + 98*31 + 99 = 96354.
                            int requestCode = messageId.hashCode();

                            PendingIntent contentIntent = createOpenUrlIntent(context, url, messageId, requestCode);
                            PendingIntent deleteIntent = createDismissIntent(context, messageId, requestCode);
                            Notification notification = NotificationHelper.buildNotification(context, title, description, iconUrl, contentIntent, deleteIntent, autoCancel);
                            NotificationHelper.showNotification(context, requestCode, notification);
                            // Display tracking and the badge update happen only after
                            // showNotification has been called.
                            GcmPushTracker.trackDisplay(context, messageId);
                            BadgeHelper.addBadge(context);
                        }
                    }
                }
            }
        }, TaskPriority.NORMAL);
    }

    /**
     * The push flag and message id extras let the opened activity attribute the launch;
     * FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
     */
    final PendingIntent createOpenUrlIntent(Context context, String url, String messageId, int requestCode) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("from_push_service", true);
        intent.putExtra("push_message_id", messageId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    final PendingIntent createDismissIntent(Context context, String messageId, int requestCode) {
        Intent intent = new Intent("com.lorsania.push.gcm.MESSAGE_DELETED");
        // Limiting the broadcast to this package keeps it from reaching receivers in other apps.
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_message_id", messageId);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code and an
        // equal intent before creating a new one.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return deleteIntent;
    }
}
