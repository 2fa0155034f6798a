/*
 * Gives subclasses no-op versions of all three Animation.AnimationListener callbacks; being
 * abstract, it is used only through subclasses.
 */
package io.topstory.news.util;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so a listener overrides only what it needs.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
