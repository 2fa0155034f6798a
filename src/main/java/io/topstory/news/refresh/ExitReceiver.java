/*
 * Kills the app's own process when it receives the exit-app broadcast action; a null intent or any
 * other action is ignored.
 */
package io.topstory.news.refresh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

public class ExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals("io.topstory.news.action.EXIT_APP", intent.getAction())) {
            return;
        }
        Process.killProcess(Process.myPid());
    }
}
