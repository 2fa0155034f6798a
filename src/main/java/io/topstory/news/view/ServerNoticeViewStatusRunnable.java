/*
 * Applies a status string to the ServerNoticeView reached through the callback's owner. The view
 * becomes visible, and a "show" event is recorded, only when the string equals "error" ignoring
 * case. Any other value, including null, hides it.
 */
package io.topstory.news.view;

import android.view.View;

import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

class ServerNoticeViewStatusRunnable implements Runnable {

    final ServerNoticeViewStatusCallback owner;

    final String message;

    ServerNoticeViewStatusRunnable(ServerNoticeViewStatusCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        // Calling equalsIgnoreCase on the literal copes with a null message, which simply returns
        // false.
        boolean equalsError = "error".equalsIgnoreCase(message);

        // the notice is shown only while the server reports an error
        owner.owner.setVisibility(equalsError ? View.VISIBLE : View.GONE);
        if (equalsError) {
            TrackHelper.trackError("show", null);
            TrackUtil.trackError("show", null);
        }

    }

}
