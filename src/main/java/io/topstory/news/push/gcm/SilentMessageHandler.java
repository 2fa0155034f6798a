/*
 * Handles silent push messages by doing nothing, so the only effect they have is the processing
 * track made by the receiver.
 */
package io.topstory.news.push.gcm;

import android.content.Context;

import com.lorsania.push.gcm.model.PushMessage;

/**
 * Handle a silent message type.
 */
class SilentMessageHandler extends GcmMessageHandler {
    SilentMessageHandler(Context context, PushMessage message) {
        super(context, message);
    }

    @Override
    void handle() {
    }
}
