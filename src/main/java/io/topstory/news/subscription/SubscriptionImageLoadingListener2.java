/*
 * Swaps an old image view for a new one once an image has loaded. setup must run first, because
 * the callbacks use the views and flags it stores. On a first image the new view is simply shown
 * and the old one hidden. On later images the old view slides out to the left while the new one
 * slides in from the right over 300 ms. This object listens to its own animation so it can finish
 * the swap when the slide ends.
 */
package io.topstory.news.subscription;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorsania.util.Log;

import io.topstory.news.theme.NightModeUtils;

public class SubscriptionImageLoadingListener2 extends com.c.a.b.f.d implements
        Animator.AnimatorListener {

    /**
     * Used only in log messages.
     */
    private String sourceName;

    /**
     * When true the swap is instant, with no animation.
     */
    private boolean firstShowImage;

    private ImageView oldImageView;

    private ImageView newImageView;


    /**
     * The running slide, or null after it ends; kept so that a new load can cancel a slide still
     * in progress.
     */
    private AnimatorSet animatorSet;


    public void setup(String sourceName, boolean firstShowImage, ImageView oldImageView, ImageView newImageView) {
        this.sourceName = sourceName;
        this.firstShowImage = firstShowImage;
        this.oldImageView = oldImageView;
        this.newImageView = newImageView;
    }

    // Called by the image loader once the image has been loaded
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        Log.d("SubscriptionImageLoadingListener", "onLoadingComplete mSourceName=%s mFirstShowImage=%s",
                sourceName, firstShowImage);
        // Both drawables get the night-mode alpha, so the view sliding out matches the one sliding
        // in.
        NightModeUtils.applyNightAlpha(oldImageView.getDrawable());
        NightModeUtils.applyNightAlpha(newImageView.getDrawable());

        if (firstShowImage) {
            newImageView.setVisibility(View.VISIBLE);
            oldImageView.setVisibility(View.INVISIBLE);
        } else {
            // The old view moves from 0 to minus its width, while the new one starts one width to
            // the right and moves to 0; e.g. for a 400 px view, new goes 400 to 0 and old goes 0
            // to -400.
            ObjectAnimator oldObjAnim = ObjectAnimator
                    .ofFloat(oldImageView, "translationX", 0, -oldImageView.getWidth())
                    .setDuration(300);
            ObjectAnimator newObjAnim = ObjectAnimator
                    .ofFloat(newImageView, "translationX", newImageView.getWidth(), 0)
                    .setDuration(300);

            // Stops a slide still running from an earlier load before the new one is built.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(oldObjAnim, newObjAnim);
            // Registering this object routes the start and end events to the methods below.
            animatorSet.addListener(this);
            animatorSet.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Log.d("SubscriptionImageLoadingListener", "onAnimationStart source=%s", sourceName);
        // The new view is shown only as the slide starts, while it is still offset to the right.
        newImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Log.d("SubscriptionImageLoadingListener", "onAnimationEnd source=%s", sourceName);
        // Resetting both translations puts the views back at their layout positions, so the next
        // slide starts from 0.
        oldImageView.setVisibility(View.INVISIBLE);
        oldImageView.setTranslationX(0);
        newImageView.setTranslationX(0);
        animatorSet = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Log.d("SubscriptionImageLoadingListener", "onAnimationCancel source=%s", sourceName);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
