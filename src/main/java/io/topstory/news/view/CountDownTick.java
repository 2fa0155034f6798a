/*
 * Holds the view it ticks and feeds it a freshly created OlympicCountdown on each run, so the
 * shown time is recomputed every tick.
 */
package io.topstory.news.view;

import io.topstory.news.olympic.data.OlympicCountdown;

/**
 * The tick runnable. Each run calls updateData, which posts the next instance.
 */
class CountDownTick implements Runnable {
    final CountDownView countDownView;

    CountDownTick(CountDownView countdownview) {
        super();
        this.countDownView = countdownview;
    }

    @Override
    public void run() {
        countDownView.updateData(OlympicCountdown.create());
    }
}
