/*
 * Declares a single no-argument callback, onShow, for implementers to handle display.
 */
package io.topstory.news.view;

public interface DetailDisplayListener {
    void onShow();
}
