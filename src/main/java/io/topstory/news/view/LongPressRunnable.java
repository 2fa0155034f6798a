/*
 * Posted by BaseDragGridLayout on touch down; if not cancelled first, it starts the drag.
 */
package io.topstory.news.view;

class LongPressRunnable implements Runnable {

    final BaseDragGridLayout layout;

    LongPressRunnable(BaseDragGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.startDrag();
    }
}
