/*
 * Declares a single dismiss() operation for views that can be closed.
 */
package io.topstory.news.view;

public interface Dismissible {
    void dismiss();
}
