/*
 * Kinds of guide events carried by GuideEvent over the event bus.
 */
package io.topstory.news.guide2;

public enum GuideEventType {
    SHOW_GUIDE,
    HIDE_GUIDE,
    REFRESH_START,
    REFRESH_FAILED,

    CHANGE_BOTTOM_TAB,
    BACK_RECOMMEND;
}
