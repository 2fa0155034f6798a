package com.lorsania.name_service2;

import android.content.Context;
import android.content.Intent;

import com.lorsania.push.gcm.model.PushMessage;

import java.util.List;

/**
 * PushEngine defines the API to implement specific push engines, which extract relevant messages from an Intent when a message arrives.
 */
public interface PushEngine {
    /**
     * Start engine
     * 
     * @param context
     */
    void start(Context context);

    /**
     * Stop engine
     * 
     * @param context
     */
    void stop(Context context);

    /***
     * Returns a List of PushMessage that contains every PushMessage received in the Intent
     * 
     * @param context
     * @param intent
     * @return Returns a list of PushMessage, which can be null
     */
    List<PushMessage> getMessagesFromIntent(Context context, Intent intent);

    /**
     * Notifies engine that you are finished with the intent.
     * 
     * @param intent
     */
    void onIntentFinished(Intent intent);
}
