/*
 * Anything that can reload its content on request.
 */
package io.topstory.news;

public interface Refreshable {
    void refresh();
}
