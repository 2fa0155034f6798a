/*
 * Turns gestures on a SlidingFinishLayout into actions. A rightward fling marks the touch handled
 * and scrolls the layout right. A mostly vertical scroll shows or hides the shadow while sliding
 * is enabled, and reports its direction to the layout's sliding listener.
 */
package io.topstory.news.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SlidingFinishGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final SlidingFinishLayout layout;

    SlidingFinishGestureListener(SlidingFinishLayout layout) {
        this.layout = layout;
    }
    
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        // Uses raw screen coordinates: dx 80 with dy 20 counts as a right fling, while dx 80 with
        // dy 60 does not.
        return (e2.getRawX() - e1.getRawX() > 50) && (Math.abs(e2.getRawY() - e1.getRawY()) < 50);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            boolean isFlingRight = isFlingRight(e1, e2);
            Log.d("SlidingFinishLayout", "onFling isFlingRight=" + isFlingRight);
            if (isFlingRight) {
                layout.handledTouch = true;
                layout.scrollRight();
            }
        }
        // Returns true even when no right fling is found, so every fling is consumed.
        return true;
    }

    private boolean isVerticalScroll(MotionEvent e1, MotionEvent e2) {
        // Needs horizontal drift under 50 px and vertical movement over 10 px.
        return e1 != null && e2 != null
                && Math.abs(e2.getRawX() - e1.getRawX()) < 50 && Math.abs(e2.getRawY() - e1.getRawY()) > 10;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isVerticalScroll(e1, e2)) {
            if (layout.slidingEnabled) {
                boolean isScrollDown = e2.getRawY() > e1.getRawY();
                layout.showShadow(isScrollDown);
            }
            
            if (layout.slidingStateListener != null) {
                // Passes true when the finger moved up the screen.
                layout.slidingStateListener.onSlide(e2.getRawY() < e1.getRawY());
            }
            
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
