/*
 * Base for push message handlers, holding the context and message for subclasses and choosing a
 * subclass by the message's display style.
 */
package io.topstory.news.push.gcm;

import android.content.Context;

import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.util.StringUtils;

/**
 * Class to handle gcm push message request.
 */
public abstract class GcmMessageHandler {

    protected PushMessage message;
    protected Context context;

    protected GcmMessageHandler(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    abstract void handle();

    /**
     * A display style of notification in any letter case gets a visible notification; every other
     * value falls back to the silent handler, which does nothing.
     */
    static GcmMessageHandler create(Context context, PushMessage message) {
        if (StringUtils.equalsIgnoreCase2(message.getDisplayStyle(), "notification")) {
            return new NotificationMessageHandler(context, message);
        }

        return new SilentMessageHandler(context, message);
    }
}
