/*
 * Posted one second after a volume step, it hides the progress layout that adjustVolume made
 * visible.
 */
package io.topstory.news.view;

import android.view.View;

class HideVolumeRunnable implements Runnable {

    final VideoGestureListener owner;

    HideVolumeRunnable(VideoGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.playerView.progressLayout.setVisibility(View.GONE);
    }
}
