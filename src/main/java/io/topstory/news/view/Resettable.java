/*
 * Contract for components that can return to their initial state.
 */
package io.topstory.news.view;

public interface Resettable {

    void reset();

}
