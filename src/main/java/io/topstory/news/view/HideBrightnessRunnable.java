/*
 * Posted one second after a brightness step, it hides the controls layout that adjustBrightness
 * made visible.
 */
package io.topstory.news.view;

import android.view.View;

class HideBrightnessRunnable implements Runnable {

    final VideoGestureListener owner;

    HideBrightnessRunnable(VideoGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.playerView.controlsLayout.setVisibility(View.GONE);
    }
}
