/*
 * Unlock dialog whose action opens the feedback flow for the activity, records the click, and a
 * second later raises the subscription limit through FeedbackSourceAdd.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;

import com.lorsania.util.TaskRunner;

import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackUtil;

final class FeedbackDialog extends ActionDialog {

    FeedbackDialog(Context context, int iconId, int titleId, int messageId, int actionId, Activity activity) {
        super(context, iconId, titleId, messageId, actionId);
        this.activity = activity;
    }

    @Override
    protected void onAction() {
        ShareHelper.sendFeedback(activity);
        TrackUtil.trackSubscription("add_limit_lock_feedback", "click");

        // Posted rather than run inline, so onSourceAdded and its NoticeDialog run after
        // ActionDialog.onClick has dismissed this dialog.
        TaskRunner.postDelayed(new FeedbackSourceAdd(this), 1000L);
    }

    final Activity activity;

}
