/*
 * Listener for SlidingFinishLayout's shadow hide animation. It raises the owner's animatingOut
 * flag while the fade runs. At the end it sets shadowImage GONE and clears the flag, so showShadow
 * can act again.
 */
package io.topstory.news.view;

import android.view.View;
import android.view.animation.Animation;

class SlidingFinishLayoutHideListener implements Animation.AnimationListener {

    private final SlidingFinishLayout owner;

    SlidingFinishLayoutHideListener(SlidingFinishLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animatingOut = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility changes only after the animation, so isShown stays true while the fade runs.
        owner.shadowImage.setVisibility(View.GONE);
        owner.animatingOut = false;
    }

}
