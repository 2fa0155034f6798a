/*
 * Value holder for one tracker event that can be dispatched with all its fields, tracked by
 * category, action and label, or round-tripped through a colon-separated category:action:label
 * string.
 */
package io.topstory.news.util;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

class TrackerEvent {

    String source;
    String category;
    String action;
    String label;
    int value;
    EventPriority priority;
    boolean immediate;

    public TrackerEvent() {
    }

    public TrackerEvent(String source, String category, String action, String label, int value,
                        EventPriority priority, boolean immediate) {
        this.source = source;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.priority = priority;
        this.immediate = immediate;
    }

    public TrackerEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    // dispatches the event directly
    public void send() {
        // Fields the three-argument constructor leaves unset go out as Java defaults: null source
        // and priority, value 0, immediate false.
        Tracker.DefaultTracker.dispatchEvent(source, category, action, label, value, priority, immediate);
    }

    public static TrackerEvent parse(String str) {
        // split drops trailing empty pieces, so a:b: yields two segments, and a label containing a
        // colon yields four; both fall through to the empty event.
        String[] segments = str.split(":");
        if (segments.length == 3) {
            Log.d("Tracker", "create event action %s", segments[1]);
            return new TrackerEvent(segments[0], segments[1], segments[2]);
        }

        // The empty event has null fields, so track() on it does nothing.
        return new TrackerEvent();
    }

    public void track() {
        // Per StringUtils.isEmptyOrNull, all three parts must be present, which filters out events
        // from failed parses.
        if (StringUtils.isEmptyOrNull(category) || StringUtils.isEmptyOrNull(action) || StringUtils.isEmptyOrNull(label)) {
            return;
        }
        Tracker.DefaultTracker.trackEvent(category, action, label);
        Log.d("Tracker", "track message action %s %s", action, label);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        // Inverse of parse only when no part is null or holds a colon; video:play:home parses back
        // to the same three values.
        sb.append(category).append(":").append(action).append(":").append(label);

        return sb.toString();
    }
}
