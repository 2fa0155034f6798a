/*
 * Public entry points that start PushService with an Intent: startPushService sends no extra,
 * while enable adds extra_command 6 through sendCommand. Both reject a null context with
 * IllegalArgumentException before using it.
 */
package com.lorsania.pushservice;

import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;

public class PushServiceManager {
    private static String tag = "PushManager";

    public static void startPushService(Context context) {
        Log.d(tag, "start push service");
        checkContext(context);
        Intent serviceIntent = new Intent(context, PushService.class);
        context.startService(serviceIntent);
    }

    private static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("checkContext: context is null!");
        }
    }

    private static void sendCommand(Context context, int command) {
        checkContext(context);
        Intent serviceIntent = new Intent(context, PushService.class);
        serviceIntent.putExtra("extra_command", command);
        context.startService(serviceIntent);
    }

    public static void enable(Context context) {
        Log.d(tag, "enablePushService");
        sendCommand(context, 6);
    }
}
