/*
 * Callback that reports a slide's vertical direction; true means upward.
 */
package io.topstory.news.view;

public interface SlidingListener {
    void onSlide(boolean scrollUp);
}
