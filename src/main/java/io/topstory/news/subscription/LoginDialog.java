/*
 * Unlock dialog whose action records the click and starts the account screen with a custom
 * transition. It then leaves the outcome to a LoginObserver, which raises the limit only after a
 * login the server confirms.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

final class LoginDialog extends ActionDialog {

    LoginDialog(Context context, int iconId, int titleId, int messageId, int actionId, Activity activity) {
        super(context, iconId, titleId, messageId, actionId);
        this.activity = activity;
    }

    @Override
    protected void onAction() {
        TrackUtil.trackSubscription("add_limit_lock_login", "click");
        activity.startActivity(new Intent(activity, AccountActivity.class));
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        // Registered after the account screen is started; the observer removes itself on success
        // or when the login UI exits, so it does not outlive one attempt.
        AccountManager2.getInstance().addObserver(new LoginObserver(this));
    }

    final Activity activity;

}
