/*
 * Restores scheduled alarms after the device boots by applying the saved configuration, without
 * contacting the server.
 */
package io.topstory.news.push.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtils.equalsText(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("ScheduleReceiver", "received boot completed, restart TimerTask");

            // AlarmManager alarms are cleared on reboot, so they must be registered again from the
            // saved file.
            ScheduleConfigHelper.applySchedule(context);
        }
    }
}
