/*
 * Callbacks a card receives when it becomes shown or hidden.
 */
package io.topstory.news.view;

public interface CardLifecycle {
    public void onShow();

    public void onHide();
}
