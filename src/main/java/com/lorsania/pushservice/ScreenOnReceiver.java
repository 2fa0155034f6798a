/*
 * Reacts to the screen turning on by asking PushServiceManager to start the push service, so a
 * dropped push connection gets another chance each time the user wakes the device.
 */
package com.lorsania.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;

/**
 * Registered by PushService while push is enabled. Each screen-on starts the service with
 * COMMAND_START, which handshakes again only when the client is disconnected.
 */
class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check and the action test make the receiver ignore any other broadcast that
        // reaches it.
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Log.d("ScreenOnReceiver", "screen on, check push connection");
            // A background start can be refused by the system; the next start retries.
            try {
                PushServiceManager.startPushService(context);
            } catch (IllegalStateException e) {
                Log.w("ScreenOnReceiver", e);
            }
        }
    }
}
