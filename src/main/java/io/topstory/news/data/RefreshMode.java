package io.topstory.news.data;

/**
 * Why a news list is refreshed. The ordinal travels as the "refresh" query parameter of the news
 * list request and as the mode handed to the list listeners: AUTO is 0, MANUAL is 1.
 */
public enum RefreshMode {
    /**
     * Started by the app, e.g. when a page becomes visible or the widget alarm fires.
     */
    AUTO,

    /**
     * Started by the user: pull down, a tap on the refresh button or on the empty view.
     */
    MANUAL
}
