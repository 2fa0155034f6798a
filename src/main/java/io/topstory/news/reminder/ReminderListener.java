/*
 * Receives a reminder's enter action with its URL and origin, or its close by position.
 */
package io.topstory.news.reminder;

public interface ReminderListener {
    void onEnter(String url, int origin);

    void onClose(int position);
}
