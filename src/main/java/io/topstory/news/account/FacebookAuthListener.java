/*
 * Passes a Facebook sign-in result on to AccountManager2: a token starts the server login, while a
 * failure is tracked and may show an error.
 */
package io.topstory.news.account;

import android.content.Context;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.facebook.AccessToken;

import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.lang.ref.WeakReference;

final class FacebookAuthListener implements AuthCallback {
    /**
     * Weak references, so a pending Facebook callback does not keep the manager or the starting
     * activity alive. If a needed one has been collected, the result is ignored.
     */
    private WeakReference<AccountManager2> managerRef;
    private WeakReference<Context> contextRef;

    public FacebookAuthListener(Context context, AccountManager2 manager) {
        this.managerRef = new WeakReference<AccountManager2>(manager);
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onSuccess(AccessToken accessToken) {
        AccountManager2 manager = managerRef.get();
        if (manager != null) {
            TrackHelper.trackAccountSuccess("sign_in_with_fb");
            TrackUtil.trackAccount("success", "facebook");
            manager.notifyChange(AccountEvent.LOGIN_SERVER_STARTED);
            manager.loginServer("facebook", accessToken.getUserId(), accessToken.getToken());
        }
    }

    @Override
    public void onFailure(String info) {
        AccountManager2 manager = managerRef.get();
        Context context = contextRef.get();
        if (manager != null && context != null) {
            Log.d("AccountManager", "onFacebookAuthorizeFailed message=%s", info);
            // FacebookLoginCallback reports a user cancel as "cancel", which is tracked but shows
            // no toast.
            if (!TextUtils.equals(info, "cancel")) {
                manager.showLoginError(context);
            }
            TrackHelper.trackAccountError("sign_in_with_fb", info);
            TrackUtil.trackAccountResult("fail", "facebook", info);
        }
    }
}
