/*
 * Confirmation dialog shown after the limit has been raised: it has no close icon, and its button
 * only dismisses it because onAction does nothing.
 */
package io.topstory.news.subscription;

import android.content.Context;

final class NoticeDialog extends ActionDialog {

    NoticeDialog(Context context, int iconId, int titleId, int messageId, int actionId) {
        super(context, iconId, titleId, messageId, actionId);
    }

    @Override
    protected boolean isCloseable() {
        return false;
    }

    @Override
    protected void onAction() {
    }

}
