/*
 * Deferred task that FeedbackDialog posts; when run, it raises the subscription limit, using the
 * dialog's activity as the context.
 */
package io.topstory.news.subscription;

class FeedbackSourceAdd implements Runnable {

    FeedbackSourceAdd(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        SubscriptionLimit.onSourceAdded(dialog.activity);
    }

    final FeedbackDialog dialog;

}
