/*
 * Contract for starting, stopping and moving an integer scroll position.
 */
package io.topstory.news.view;

public interface ScrollController {
    void start();
    void stop();
    int getPosition();
    void setPosition(int position);
}
