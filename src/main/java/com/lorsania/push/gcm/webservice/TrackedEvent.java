/*
 * Holds one analytics event and converts it to and from the category:action:label text that
 * GcmPushTracker stores between semicolons.
 */
package com.lorsania.push.gcm.webservice;

import android.content.Context;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

class TrackedEvent {
    String category;
    String action;
    String label;

    public TrackedEvent() {
    }

    public TrackedEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(category).append(":").append(action).append(":").append(label);
        return builder.toString();
    }

    /**
     * An event without an action is skipped, which covers events that failed to parse.
     */
    public void send(Context context) {
        if (!StringUtils.isEmptyOrNull(action)) {
            GcmPushTracker.trackEvent2(context, category, action, label);
            Log.d("GcmPushTracker", "track message action %s %s", action, label);
        }
    }

    /**
     * Only text with exactly three colon-separated parts gives a filled event. A label that
     * contains a colon gives more parts, so the result is an empty event that send ignores.
     */
    public static TrackedEvent parse(String text) {
        String[] parameters = text.split(":");
        TrackedEvent event;
        if (parameters.length == 3) {
            Log.d("GcmPushTracker", "create event action %s", parameters[1]);
            event = new TrackedEvent(parameters[0], parameters[1], parameters[2]);
        } else {
            event = new TrackedEvent();
        }
        return event;
    }
}
