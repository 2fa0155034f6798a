/*
 * Deferred task that SocialLoginDialog posts after a follow or login click; when run, it raises
 * the subscription limit through SubscriptionLimit.onSourceAdded using the dialog's context.
 */
package io.topstory.news.subscription;

class DelayedSourceAdd implements Runnable {

    DelayedSourceAdd(SocialLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        SubscriptionLimit.onSourceAdded(dialog.getContext());
    }

    final SocialLoginDialog dialog;

}
