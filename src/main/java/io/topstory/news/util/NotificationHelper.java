/*
 * Builds push notifications and posts them, using the "push" channel from Android O on.
 * buildNotification assembles the title, text, intents and an optional large icon, and loading
 * that icon may block. showNotification posts the result by id, so a later post with the same id
 * replaces it. canPostNotifications reports whether a post would be shown.
 */
package io.topstory.news.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.now.R;

/**
 * Builds and posts the push notifications (GCM, Parse, scheduled and pulled pushes). Callers run it
 * off the main thread, since the large icon is loaded from its URL here.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_ID = "push";

    /**
     * A null deleteIntent leaves dismissing untracked. The icon falls back to none when it is not
     * cached and cannot be loaded.
     */
    public static Notification buildNotification(Context context, String title, String description, String iconUrl,
                                                 PendingIntent contentIntent, PendingIntent deleteIntent,
                                                 boolean autoCancel) {
        Notification.Builder builder;
        // From Android O on, a notification needs a channel, so the channel is created before the
        // builder that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights; setWhen stamps the build
        // time.
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(description)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setDefaults(Notification.DEFAULT_ALL);
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        Bitmap icon = loadIcon(iconUrl);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Notification notification = builder.build();
        // FLAG_NO_CLEAR is set on the built Notification, so a notification that does not cancel
        // on tap also survives clear-all.
        if (!autoCancel) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    public static void showNotification(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null notification is dropped quietly, so a build result can be passed straight in.
        if (manager == null || notification == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        // A RuntimeException from the manager is logged and swallowed, so it never propagates to
        // the caller.
        try {
            manager.notify(id, notification);
            Log.d(TAG, "show notification %d", id);
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * False when the user has turned off this app's notifications.
     */
    public static boolean canPostNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Before Android N there is no areNotificationsEnabled, so on those versions this always
        // reports true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled();
    }

    private static void createChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing; the app cannot change a channel's importance
        // afterwards, so IMPORTANCE_DEFAULT stays fixed after the first creation.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private static Bitmap loadIcon(String iconUrl) {
        // isInited is checked first because loadImageSync needs a configured loader; the sync call
        // blocks this thread until the image arrives or fails.
        if (TextUtils.isEmpty(iconUrl) || !ImageLoaderHelper.getImageLoader().isInited()) {
            return null;
        }
        try {
            return ImageLoaderHelper.getImageLoader().loadImageSync(iconUrl);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
