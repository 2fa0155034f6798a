/*
 * Runnable that hides a given TextView by setting it GONE, and does nothing when the view is null.
 */
package io.topstory.news.util;

import android.view.View;
import android.widget.TextView;

final class HideTask implements Runnable {
    final TextView view;

    HideTask(TextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
