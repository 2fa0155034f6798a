/*
 * Posted one second after a seek step, it hides the shadow overlay and tells the controller,
 * pairing with onSeekOverlayShown.
 */
package io.topstory.news.view;

import android.view.View;

class HideSeekRunnable implements Runnable {

    final VideoGestureListener owner;

    HideSeekRunnable(VideoGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.playerView.shadowView.setVisibility(View.GONE);
        owner.playerView.controller.onSeekOverlayHidden();
    }
}
