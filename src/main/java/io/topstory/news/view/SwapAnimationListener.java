/*
 * Ends each swap animation by recording the target index as the dragged position and clearing the
 * swapping flag so the next swap can start. Cancelling an animation ends it the same way.
 */
package io.topstory.news.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwapAnimationListener extends AnimatorListenerAdapter {

    final BaseDragGridLayout layout;

    final int targetPosition;

    SwapAnimationListener(BaseDragGridLayout layout, int targetPosition) {
        this.layout = layout;
        this.targetPosition = targetPosition;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.dragPosition = targetPosition;
        layout.swapping = false;
    }
}
