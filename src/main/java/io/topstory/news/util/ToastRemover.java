/*
 * Runnable posted by showPlusOneAnimation that removes the floating plus-one view from its window,
 * skipping the removal when it is already detached.
 */
package io.topstory.news.util;

import android.content.Context;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

final class ToastRemover implements Runnable {
    final TextView view;
    final Context context;

    ToastRemover(TextView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        if (view.getParent() != null) {
            TaskRunner.removeWindowView(context, view);
        }
    }
}
