/*
 * Turns an Odnoklassniki authorization result into manager events. A token starts the server
 * login, while an error shows a toast and ends the third-party stage.
 */
package io.topstory.news.account;

import android.content.Context;

import com.lorsania.util.Log;

import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.lang.ref.WeakReference;

class OkAuthListener implements OkAuthListener2 {
    /**
     * Held weakly, as in FacebookAuthListener. Success needs only the manager, while failure needs
     * both the manager and the context.
     */
    private WeakReference<AccountManager2> managerRef;
    private WeakReference<Context> contextRef;

    public OkAuthListener(Context context, AccountManager2 manager) {
        this.managerRef = new WeakReference<AccountManager2>(manager);
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onAccessToken(String accessToken) {
        AccountManager2 manager = managerRef.get();
        if (manager != null) {
            manager.notifyChange(AccountEvent.LOGIN_THIRDPARTY_FINISHED);
            TrackHelper.trackAccountSuccess("sign_in_with_ok");
            TrackUtil.trackAccount("success", "ok");
            manager.notifyChange(AccountEvent.LOGIN_SERVER_STARTED);
            // No user id comes with this token, so an empty string is sent as uid alongside the
            // token.
            manager.loginServer("ok", "", accessToken);
        }
    }

    @Override
    public void onError(String errMsg) {
        AccountManager2 manager = managerRef.get();
        Context context = contextRef.get();
        if (manager != null && context != null) {
            Log.d("AccountManager", "onOKAuthorizeFailed failed message=%s", errMsg);
            // Unlike the Facebook and Google paths, there is no "cancel" check here, so every
            // error shows the toast.
            manager.showLoginError(context);
            manager.notifyChange(AccountEvent.LOGIN_THIRDPARTY_FINISHED);
            TrackHelper.trackAccountError("sign_in_with_ok", errMsg);
            TrackUtil.trackAccountResult("fail", "ok", errMsg);
        }
    }
}
