/*
 * Drives Google sign-in through the system account chooser and AccountManager, keeping the chosen
 * account name and auth token in a private preferences file. login either reports a stored
 * credential at once or opens the chooser. The hosting Activity must pass its results to
 * onActivityResult, which saves the account name and requests a token; GoogleAuthCallback then
 * saves the token and reports back. One static listener is shared by all these steps and is
 * cleared after its first callback, so each login gets at most one success or failure.
 */
package io.topstory.news.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsania.util.Log;

/**
 * 处理Google登录
 *
 */
public class GoogleHelper {

    /**
     * Set by login and nulled after one notification; a second login before the first finishes
     * replaces it, so only the newer caller is told.
     */
    private static GoogleLoginListener listener;

    public static void login(Activity activity, GoogleLoginListener loginListener){
        listener = loginListener;
        GoogleCredential credential = getCredential(activity);
        if (credential == null) {
            Log.d("GoogleHelper", "google not logged in, login now");
            // Only accounts of type com.google are offered; the request code 1601 is what
            // onActivityResult below matches on.
            Intent intent = AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, false, null, null, null, null);
            activity.startActivityForResult(intent, 1601);
        } else {
            Log.d("GoogleHelper", "google alreay logged in");
            notifySuccess(credential);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if (requestCode == 1601) {
            // Any result other than RESULT_OK, including the user backing out of the chooser, is
            // reported with the reason "cancel".
            if (resultCode == Activity.RESULT_OK) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                saveAccountName(activity, accountName);
                Log.d("GoogleHelper", "save accountName=%s", accountName);
                requestAuthToken(activity);
            } else {
                Log.d("GoogleHelper", "google login cancel");
                notifyFailure("cancel");
            }
        }
    }

    private static void requestAuthToken(Activity activity) {
        String accountName = getAccountName(activity);
        AccountManager accountManager = AccountManager.get(activity);
        Account account = null;
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // Finds the device account whose name equals the one just saved from the chooser.
        for (Account acc : accounts) {
            if (acc.name.equals(accountName)) {
                account = acc;
                break;
            }
        }
        // Passing the Activity lets AccountManager show any consent screen itself. With a null
        // handler, GoogleAuthCallback runs on the main thread.
        accountManager.getAuthToken(account, "oauth2:profile email", null, activity, new GoogleAuthCallback(activity), null);
    }

    /**
     * Both notify methods null the listener after calling it, so a later result for the same login
     * is ignored.
     */
    static void notifySuccess(GoogleCredential credential) {
        if (listener != null) {
            listener.onLoginSuccess(credential);
            listener = null;
        }
    }

    static void notifyFailure(String reason) {
        if (listener != null) {
            listener.onLoginFailure(reason);
            listener = null;
        }
    }

    /**
     * Does nothing unless both name and token are stored. The token is invalidated in
     * AccountManager before the preferences are cleared, because clearing first would lose the
     * token value to invalidate.
     */
    public static void logout(Context context) {
        GoogleCredential token = getCredential(context);
        if (token != null) {
            AccountManager accountManager = AccountManager.get(context);
            accountManager.invalidateAuthToken("com.google", getToken(context));
            clearPreferences(context);
        }
    }

    /**
     * Returns null unless both values are stored, so a saved account name without a token still
     * counts as logged out. That is the state between onActivityResult and GoogleAuthCallback.
     */
    static GoogleCredential getCredential(Context context) {
        String accountName = getAccountName(context);
        String token = getToken(context);
        return (accountName == null || token == null) ? null : new GoogleCredential(accountName, token);
    }

    // preferences
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("google_access_token_pref", Context.MODE_PRIVATE);
    }

    private static String getAccountName(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString("accountName", null);
    }

    private static String getToken(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString("token", null);
    }

    private static void saveAccountName(final Context context, final String accountName) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accountName", accountName);
        editor.commit();
    }

    static void saveToken(final Context context, final String token) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }

    private static void clearPreferences(Context context) {
        SharedPreferences prefs = getPreferences(context);
        prefs.edit().clear().commit();
    }
}
