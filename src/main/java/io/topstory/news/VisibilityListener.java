/*
 * Told when a view or screen becomes visible or hidden.
 */
package io.topstory.news;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
