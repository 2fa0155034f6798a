/*
 * Receives the result of the auth-token request made by GoogleHelper.requestAuthToken. It stores
 * the token, then reports either the stored credential or the failure to GoogleHelper's one-shot
 * listener.
 */
package io.topstory.news.account;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.lorsania.util.Log;

class GoogleAuthCallback implements AccountManagerCallback<Bundle> {
    private Activity activity;

    public GoogleAuthCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        String token = null;
        try {
            // getResult throws if the request was cancelled or failed; the catch below turns any
            // such exception into notifyFailure with its message.
            Bundle bundle = result.getResult();
            token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            GoogleHelper.saveToken(activity, token);
            Log.d("GoogleHelper", "save token");

            // Read back from preferences, so the credential pairs this token with the account name
            // that onActivityResult saved earlier.
            GoogleCredential credential = GoogleHelper.getCredential(activity);
            GoogleHelper.notifySuccess(credential);
            Log.d("GoogleHelper", "google login success");
        } catch (Exception e) {
            Log.d("GoogleHelper", "google login failed with exception", e);
            GoogleHelper.notifyFailure(e.getMessage());
        }
    }
}
