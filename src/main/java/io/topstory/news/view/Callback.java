/*
 * Single action interface whose execute method takes no arguments and returns nothing.
 */
package io.topstory.news.view;

public interface Callback {
    void execute();
}
