/*
 * Any broadcast this receiver gets makes MessageServiceManager start the check service after a
 * 30-second delay; the action is only logged.
 */
package io.topstory.news.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;

public class MessageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NewsBroadcastReceiver", "Receive intent %s",
                intent.getAction());
        MessageServiceManager.startDelayed(context);
    }
}
