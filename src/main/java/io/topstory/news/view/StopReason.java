/*
 * Reason values a StopRequest carries, together with an optional video id.
 */
package io.topstory.news.view;

public enum StopReason {
    STOP_OTHERS, STOP, PAUSE, SMALL_WINDOW_RESTORE
}
