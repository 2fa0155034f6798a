/*
 * Schedules and cancels a one-shot wall-clock alarm that broadcasts the exit action to
 * ExitReceiver, and separately posts a NewsPlaceholder event on the default EventBus when a value
 * falls inside a fixed window. scheduleExit and cancelExit share one lazily built PendingIntent,
 * so a cancel matches the alarm that was set.
 */
package io.topstory.news.refresh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.topstory.news.NewsPlaceholder;

import org.greenrobot.eventbus.EventBus;

public class ExitScheduler {

    private Context context;

    private PendingIntent exitIntent;

    public ExitScheduler(Context context) {
        this.context = context;
    }

    /**
     * The alarm fires at the given time plus 7,200,000 ms, so a pause at T exits at T + 2 h;
     * setting again with the same PendingIntent replaces the earlier alarm.
     */
    public void scheduleExit(long lastOnPauseTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // exit two hours after the given time
        alarmManager.set(AlarmManager.RTC, lastOnPauseTime + 7200000L, getExitIntent());
    }

    public void cancelExit() {
        PendingIntent pendingIntent = getExitIntent();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Built once and cached so every call uses the same intent, request code 0 and action, which
     * is what lets AlarmManager.cancel match it.
     */
    private PendingIntent getExitIntent() {
        if (exitIntent == null) {
            Intent intent = new Intent(context, ExitReceiver.class);
            intent.setAction("io.topstory.news.action.EXIT_APP");
            exitIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return exitIntent;
    }

    /**
     * The value is compared as milliseconds against [1,800,000, 7,200,000): 3,600,000 posts the
     * event, while 1,799,999 and 7,200,000 both return without posting.
     */
    public void notifyIfDue(long lastOnPauseTime) {
        // only between 30 minutes and 2 hours
        if (lastOnPauseTime < 1800000L
                || lastOnPauseTime >= 7200000L) {
            return;
        }
        EventBus.getDefault().post(new NewsPlaceholder());
    }
}
