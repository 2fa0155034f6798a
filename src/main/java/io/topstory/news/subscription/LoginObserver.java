/*
 * Watches AccountManager2 for the end of a login started from LoginDialog. On a server-confirmed
 * login it raises the subscription limit and tracks the success; on leaving the login UI it only
 * stops listening.
 */
package io.topstory.news.subscription;

import io.topstory.news.account.AccountEvent;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.util.TrackUtil;

import java.util.Observable;
import java.util.Observer;

class LoginObserver implements Observer {

    LoginObserver(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications from any other Observable are ignored.
        if (observable instanceof AccountManager2) {
            // Assumes AccountManager2 always passes an AccountEvent; any other argument type
            // throws ClassCastException here.
            AccountEvent type = (AccountEvent) o;
            if (type == AccountEvent.LOGIN_SERVER_SUCCESS) {
                // Unregistered before the limit is raised, so a repeated success event cannot
                // unlock a second time.
                AccountManager2.getInstance().deleteObserver(this);
                SubscriptionLimit.onSourceAdded(dialog.activity);
                TrackUtil.trackSubscription("add_limit_lock_login", "success");
            } else if (type == AccountEvent.EXIT_LOGIN_UI) {
                // Exiting the login UI without success just detaches; the unlock step stays
                // unused.
                AccountManager2.getInstance().deleteObserver(this);
            }
        }

    }

    final LoginDialog dialog;

}
