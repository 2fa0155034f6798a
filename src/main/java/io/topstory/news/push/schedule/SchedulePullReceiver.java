/*
 * Starts SchedulePullService under a wake lock when a pull is due, as long as push notifications
 * are enabled. A connectivity change starts it only when the last pull did not succeed and a
 * network is available. Any other action starts it unconditionally.
 */
package io.topstory.news.push.schedule;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;

import io.topstory.news.settings.AppSettings;

public class SchedulePullReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context != null) && (intent != null)) {
            if (!AppSettings.getInstance().isPushNotification()) {
                Log.d("SchedulePullReceiver", "push notification is disabled");
                return;
            }

            //判断是否需要执行推送任务
            String action = intent.getAction();
            // SchedulePullService applies the same test again when it handles the intent.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) &&
                    (SchedulePullHelper.isPullMessageSuccess(context) || !NetworkUtils.isNetworkAvailable(context))) {
                Log.d("SchedulePullReceiver", "no need to start service");
            } else {
                Log.d("SchedulePullReceiver", "start schedule pull service");
                Intent pullIntent = new Intent(context, SchedulePullService.class);
                // Copying the action lets the service tell a connectivity-triggered run from the
                // others.
                pullIntent.setAction(intent.getAction());
                // startWakefulService holds a wake lock until the service calls
                // completeWakefulIntent.
                startWakefulService(context, pullIntent);
            }
        } else {
            Log.d("SchedulePullReceiver", "intent or context is null");
        }

    }
}
