/*
 * Declares a single refresh() callback for views whose content can be reloaded.
 */
package io.topstory.news.view;

public interface Refreshable {
    void refresh();
}
