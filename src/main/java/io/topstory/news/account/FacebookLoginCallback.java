/*
 * Forwards the SDK's login outcome to an AuthCallback, and tolerates a null listener.
 */
package io.topstory.news.account;

import com.lorsania.util.Log;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    private AuthCallback listener;

    public FacebookLoginCallback(AuthCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d("FacebookHelper", "facebook login success, token=%s", loginResult.getAccessToken());
        if (listener != null) {
            listener.onSuccess(loginResult.getAccessToken());
        }
    }

    @Override
    public void onCancel() {
        Log.d("FacebookHelper", "facebook login cancel");
        if (listener != null) {
            // A cancel is sent as the literal "cancel", which FacebookAuthListener uses to skip
            // the error toast. Errors pass on the exception message.
            listener.onFailure("cancel");
        }
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("FacebookHelper", "facebook login error, error=%s", error.getMessage());
        if (listener != null) {
            listener.onFailure(error.getMessage());
        }
    }
}
