/*
 * Declares one no-argument refresh operation for implementers to supply.
 */
package io.topstory.news;

public interface Refreshable2 {
    void refresh();
}
