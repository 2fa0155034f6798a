/*
 * Scrolls the ScrollView that holds the drag grid while a dragged item is held near its top or
 * bottom quarter. It reposts itself every 50 ms until the touch returns to the middle band.
 */
package io.topstory.news.view;

import android.widget.ScrollView;

class AutoScrollRunnable implements Runnable {

    final BaseDragGridLayout layout;

    AutoScrollRunnable(BaseDragGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {

        // This runnable is posted only when isInScrollView found a ScrollView as the layout's
        // grandparent.
        ScrollView scrollView = (ScrollView) layout.getParent().getParent();

        // Subtracting the scroll offset turns the layout-relative y into a y within the visible
        // viewport. For example, with a height of 800 the edges are 200 and 600, so a touch at 650
        // scrolls down 10 px per tick.
        int touchY = layout.moveY - scrollView.getScrollY();

        int scrollDistance = 0;

        if (touchY > layout.bottomScrollEdge) {
            scrollDistance = 10;
            layout.handler.postDelayed(layout.autoScrollRunnable, 50);
        } else if (touchY < layout.topScrollEdge) {
            scrollDistance = -10;
            layout.handler.postDelayed(layout.autoScrollRunnable, 50);
        } else {
            layout.handler.removeCallbacks(layout.autoScrollRunnable);
        }

        // While the overlay is over the hint bar, the ScrollView stays still.
        if (!layout.isOverHint()) {
            scrollView.smoothScrollBy(0, scrollDistance);
        }
    }
}
