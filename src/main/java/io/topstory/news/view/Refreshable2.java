/*
 * Contract for views that can redo their display on demand.
 */
package io.topstory.news.view;

public interface Refreshable2 {
    void refresh();
}
