/*
 * Handles the account service reply to a login request. A failure repeats the same request, and a
 * parsed reply becomes an AccountInfo handed to AccountManager2.
 */
package io.topstory.news.account;

import com.lorsania.util.Log;

import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback extends SimpleJsonCallback {
    final AccountManager2 manager;
    /**
     * These keep the original login arguments, so a retry sends exactly the same request.
     */
    String platform;
    String userId;
    String token;

    LoginCallback(AccountManager2 manager, String platform, String userId, String token) {
        this.manager = manager;
        this.platform = platform;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void onRequestError(int statusCode, String errorMessage) {
        Log.d("AccountManager", "loginServer failed statusCode=%s, failureMessage=%s", statusCode, errorMessage);
        // Uses the manager's shared counter. Failures seen at counts 0, 1 and 2 each send a retry,
        // so one login makes at most four requests. The fourth failure reports sign-in failure and
        // resets the count.
        if (manager.loginRetryCount < 3) {
            manager.loginServer(platform, userId, token);
            manager.loginRetryCount++;
        } else {
            manager.onSignInFailed(errorMessage);
            manager.loginRetryCount = 0;
        }
    }

    @Override
    public void onJsonSuccess(int statusCode, JSONObject response) {
        try {
            // The account sits under the reply's data object. A missing or malformed one reports
            // failure with the status code as text, without retrying.
            JSONObject accountJSON = response.getJSONObject("data");
            AccountInfo account = AccountInfo.fromJson(accountJSON);
            Log.d("AccountManager", "loginServer success");
            manager.onSignInSucceeded(account, platform);
        } catch (JSONException e) {
            Log.d("AccountManager", "loginServer failed, statusCode=%s, jsonObject=%s", statusCode, response);
            manager.onSignInFailed(String.valueOf(statusCode));
        }

        // Reset after any reply that reaches here, parsed or not, so the next login gets its full
        // set of retries.
        manager.loginRetryCount = 0;
    }

}
