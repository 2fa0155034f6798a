/*
 * Push engine that does nothing beyond logging: each method writes one debug line under a fixed
 * tag. PushEngineFactory hands it out for any type other than "cometd_push".
 */
package com.lorsania.name_service2;

import android.content.Context;
import android.content.Intent;

import com.lorsania.push.gcm.model.PushMessage;

import java.util.List;

/**
 * Empty PushEngine implementation that does nothing.
 */
class EmptyPushEngine implements PushEngine {

    private static String tag = "EmptyPushEngine";

    /**
     * Empty implementation of start.
     * 
     * @param context
     */
    @Override
    public void start(Context context) {
        android.util.Log.d(tag, "start");
    }

    @Override
    public void stop(Context context) {
        android.util.Log.d(tag, "stop");
    }

    @Override
    public List<PushMessage> getMessagesFromIntent(Context context, Intent intent) {
        android.util.Log.d(tag, "getMessagesFromIntent");
        // Null means no messages, so the intent service skips its message loop but still calls
        // onIntentFinished.
        return null;
    }

    @Override
    public void onIntentFinished(Intent intent) {
        android.util.Log.d(tag, "onIntentFinished");
    }
}
