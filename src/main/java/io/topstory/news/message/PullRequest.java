package io.topstory.news.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.lorsania.util.Log;

/**
 * Keeps C2DMService coming back: start sets an inexact repeating alarm that fires the given
 * PendingIntent every 4 hours, just over the 3 h 50 min MessageServiceManager waits between checks.
 * The same PendingIntent replaces the earlier alarm, so repeated starts keep one alarm.
 */
class PullRequest {
    private static final long INTERVAL = 4 * AlarmManager.INTERVAL_HOUR;

    private final Context context;
    private final PendingIntent pendingIntent;

    PullRequest(Context context, PendingIntent pendingIntent) {
        this.context = context;
        this.pendingIntent = pendingIntent;
    }

    void start() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null || pendingIntent == null) {
            return;
        }
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pendingIntent);
        Log.d("PullRequest", "message check alarm every %d ms", INTERVAL);
    }
}
