/*
 * Shows one locally scheduled notification when an alarm fires, picking a random title and
 * description pair from the intent. It does nothing while push notifications are off or the app is
 * in the foreground. It also filters by intent_type: 2 needs the subscription tab enabled and at
 * least one subscription, and 3 needs the discovery tab enabled. The notification is built on a
 * background task and opens MainActivity with the title and type.
 */
package io.topstory.news.push.schedule;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.MainActivity;
import io.topstory.news.NewsApplication;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.BadgeHelper;
import io.topstory.news.util.NotificationHelper;
import io.topstory.now.R;

import java.util.Date;
import java.util.Random;

public class SchedulePushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppSettings.getInstance().isPushNotification()) {
            Log.d("SchedulePushReceiver", "push notification is disabled");
            return;
        }

        if (NewsApplication.isAppInForeground()) {
            Log.d("SchedulePushReceiver", "app is front");
            return;
        }

        //过滤掉tab开关，不满足推送条件
        int type = intent.getIntExtra("intent_type", 1);
        if ((type == 2) &&
                !(context.getResources().getBoolean(R.bool.tab_subscription) &&
                        (NewsDbManager.getInstance().getSubscriptionCount(context) != 0))) {
            Log.d("SchedulePushReceiver", "filter TYPE_SUBSCRIBE_TAB");
            return;
        } else if ((type == 3) && !context.getResources().getBoolean(R.bool.tab_discovery)) {
            Log.d("SchedulePushReceiver", "filter TYPE_DISCOVERY_TAB");
            return;
        }

        String[] titles = intent.getStringArrayExtra("intent_titles");
        String[] descriptions = intent.getStringArrayExtra("intent_descriptions");

        // A missing icon extra reaches scheduleNotification as null.
        String iconUrl = intent.getStringExtra("intent_iconUrl");

        // Titles and descriptions are paired by index. Empty titles are skipped, because
        // nextInt(0) throws, and descriptions must be at least as long as titles.
        if (titles != null && titles.length > 0 && descriptions != null) {
            // For example, with three titles nextInt returns 0, 1 or 2, and the description at the
            // same index is used.
            int position = new Random().nextInt(titles.length);
            scheduleNotification(context, titles[position], descriptions[position], iconUrl, type);
        }
    }

    public void scheduleNotification(final Context context, final String title, final String description, final String iconUrl,
                                     final int type) {
        Log.d("SchedulePushReceiver", "sendMessage time=%s, title=%s, description=%s, iconUrl=%s, type=%s",
                new Date().toString(), title, description, iconUrl,
                type);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A fixed request code means each scheduled notification replaces the previous
                // one, and the PendingIntent is reused with updated extras.
                int requestCode = 1;

                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("from_schedule_push", true);
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("type", type);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task
                // rather than stacking a new one on top of them.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = NotificationHelper.buildNotification(context, title, description, iconUrl, contentIntent, null, true);
                NotificationHelper.showNotification(context, requestCode, notification);
                BadgeHelper.addBadge(context);
            }
        }, TaskPriority.NORMAL);
    }
}
