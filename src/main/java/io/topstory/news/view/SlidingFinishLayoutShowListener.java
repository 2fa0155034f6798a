/*
 * Listener for SlidingFinishLayout's shadow show animation. It raises the owner's animatingIn flag
 * while the fade runs. At the end it sets shadowImage VISIBLE and clears the flag, so showShadow
 * can act again.
 */
package io.topstory.news.view;

import android.view.View;
import android.view.animation.Animation;

class SlidingFinishLayoutShowListener implements Animation.AnimationListener {

    private final SlidingFinishLayout owner;

    SlidingFinishLayoutShowListener(SlidingFinishLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animatingIn = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view becomes VISIBLE only here, so isShown stays false until the animation finishes.
        owner.shadowImage.setVisibility(View.VISIBLE);
        owner.animatingIn = false;
    }

}
