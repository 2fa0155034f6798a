/*
 * Animates a PullToRefreshBase offset from startY to targetY over the given duration on a
 * decelerating curve. It reposts itself on each animation frame and calls the listener when it
 * finishes.
 */
package io.topstory.news.pull;

import android.support.v4.view.ViewCompat;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class SmoothScrollRunnable implements Runnable {

    final PullToRefreshBase pullToRefresh;
    private final Interpolator interpolator;
    private final int targetY;
    private final int startY;
    private final long duration;
    private boolean isRunning;
    private long startTime;
    private int currentY;
    private OnAnimationEndListener listener;

    public SmoothScrollRunnable(PullToRefreshBase ptrRefreshListView, int startY, int endY, long duration, OnAnimationEndListener listener) {
        pullToRefresh = ptrRefreshListView;

        isRunning = true;
        startTime = -1;
        currentY = -1;

        this.startY = startY;
        targetY = endY;
        interpolator = new DecelerateInterpolator();
        this.duration = duration;

        this.listener = listener;
    }

    @Override
    public void run() {
        // The first run only records the start time, so movement begins on the next frame.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {
            // Elapsed time in thousandths of the duration, clamped to 0–1000, so duration must be
            // non-zero. Going from -80 to 0 at half time, the curve gives 0.75, deltaY is -60 and
            // currentY is -20.
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
            currentY = startY - deltaY;
            pullToRefresh.scrollToOffset(currentY);
        }

        // Stops reposting once the target is reached or stop() has been called, then runs the
        // listener.
        if (isRunning && targetY != currentY) {
            ViewCompat.postOnAnimation(pullToRefresh, this);
        } else {
            if (null != listener) {
                listener.onAnimationEnd();
            }
        }
    }

    /**
     * Removes pending posts of this runnable from the view. Any run after this ends and calls the
     * listener instead of reposting.
     */
    public void stop() {
        isRunning = false;
        pullToRefresh.removeCallbacks(this);
    }
}
