/*
 * Central sign-in state for the app. Each provider's sign-in method obtains a third-party token,
 * and loginServer exchanges it with the account service through LoginCallback. The success path
 * stores the resulting AccountInfo in memory and in a JSON file under the app's files directory.
 * Progress is broadcast as AccountEvent values through java.util.Observable, so UI observers can
 * follow each stage. The single instance restores the saved account in its constructor, and
 * signOut or relogin clear both the fields and the file.
 */
package io.topstory.news.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import io.topstory.news.AppContext;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.datasync.DataSyncManager;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.io.File;
import java.io.IOException;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;

public class AccountManager2 extends Observable {

    private static Object lock = new Object();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AccountManager2 instance;

    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the saved file is read or a server sign-in succeeds, and set back to null on
     * sign-out.
     */
    AccountInfo account; //账户信息
    /**
     * Provider key passed to loginServer, such as "vk" or "google". It is read back from the
     * file's account_platform field, which gives an empty string when that field is absent.
     */
    String platform;//平台信息

    /**
     * Private, so getInstance is the only way to create the object. Reading the file here makes a
     * saved account available on first access.
     */
    private AccountManager2() {
        readAccountFile();
    }

    public AccountInfo getAccount() {
        return account;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Lets other classes broadcast an event to the same observers.
     */
    public void postEvent(AccountEvent aEvent) {
        this.notifyChange(aEvent);
    }

    //Facebook登录
    public void signInWithFacebook(final Activity activity) {
        TrackHelper.trackAccountClick("sign_in_with_fb");
        TrackUtil.trackAccount("click", "facebook");
        FacebookHelper.authorize(activity, new FacebookAuthListener(activity, this));
    }

    //VK登录
    public void signInWithVk(final Activity activity) {
        TrackHelper.trackAccountClick("sign_in_with_vk");
        TrackUtil.trackAccount("click", "vk");
        // VK posts no third-party start or finish events; only the server stage is signalled.
        VkHelper.login(activity, new VkAuthCallback() {
            @Override
            public void onLoginSuccess(VKAccessToken vkAccessToken) {
                TrackHelper.trackAccountSuccess("sign_in_with_vk");
                TrackUtil.trackAccount("success", "vk");
                notifyChange(AccountEvent.LOGIN_SERVER_STARTED);
                loginServer("vk", vkAccessToken.userId, vkAccessToken.accessToken);
            }

            @Override
            public void onLoginError(String errMsg) {
                Log.d("AccountManager", "onVKAuthorizeFailed message=%s", errMsg);
                TrackHelper.trackAccountError("sign_in_with_vk", errMsg);
                TrackUtil.trackAccountResult("fail", "vk", errMsg);
            }
        });
    }

    //Twitter登录
    public void signInWithTwitter(final Context context) {
        TrackHelper.trackAccountClick("sign_in_with_twitter");
        TrackUtil.trackAccount("click", "twitter");
        TwitterHelper.authorize(context, new TwitterAuthListener() {
            @Override
            public void onAccessToken(AccessToken token) {
                TrackHelper.trackAccountSuccess("sign_in_with_twitter");
                TrackUtil.trackAccount("success", "twitter");
                notifyChange(AccountEvent.LOGIN_SERVER_STARTED);
                // Twitter needs both token and secret, so they are joined into one token string;
                // for example "abc" and "xyz" become "abc||xyz".
                String twitterToken = token.getToken() + "||" + token.getTokenSecret();
                loginServer("twitter", String.valueOf(token.getUserId()), twitterToken);
            }

            @Override
            public void onError(String info) {
                Log.d("AccountManager", "onTwitterAuthorizeFailed message=%s", info);
                TrackHelper.trackAccountError("sign_in_with_twitter", info);
                TrackUtil.trackAccountResult("fail", "twitter", info);
            }
        });
    }

    //Google+登录
    public void signInWithGoogle(final Activity activity) {
        TrackHelper.trackAccountClick("sign_in_with_google");
        TrackUtil.trackAccount("click", "google");
        // Google and OK announce the third-party stage. Their listeners post
        // LOGIN_THIRDPARTY_FINISHED on both success and failure, so observers can leave their
        // waiting state either way.
        notifyChange(AccountEvent.LOGIN_THIRDPARTY_STARTED);
        GoogleHelper.login(activity, new GoogleLoginListener() {
            @Override
            public void onLoginSuccess(GoogleCredential credential) {
                notifyChange(AccountEvent.LOGIN_THIRDPARTY_FINISHED);
                TrackHelper.trackAccountSuccess("sign_in_with_google");
                TrackUtil.trackAccount("success", "google");
                notifyChange(AccountEvent.LOGIN_SERVER_STARTED);
                loginServer("google", credential.getAccountName(), credential.getToken());
            }

            @Override
            public void onLoginFailure(String errMsg) {
                Log.d("AccountManager", "onGoogleAuthorizeFailed failed message=%s", errMsg);
                // A user cancel arrives as the text "cancel" and shows no toast; any other failure
                // shows the generic error.
                if (!TextUtils.equals(errMsg, "cancel")) {
                    showLoginError(activity);
                }
                notifyChange(AccountEvent.LOGIN_THIRDPARTY_FINISHED);
                TrackHelper.trackAccountError("sign_in_with_google", errMsg);
                TrackUtil.trackAccountResult("fail", "google", errMsg);
            }
        });
    }

    //OK登录
    public void signInWithOk(Context context) {
        TrackHelper.trackAccountClick("sign_in_with_ok");
        TrackUtil.trackAccount("click", "ok");
        notifyChange(AccountEvent.LOGIN_THIRDPARTY_STARTED);
        OdnoklassnikiHelper.login(context, new OkAuthListener(context, this));
    }

    /**
     * Called by the provider listeners on failure. The toast is posted through TaskRunner rather
     * than shown inline.
     */
    final void showLoginError(final Context context) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                TaskRunner.showToast(context, R.string.err_unknown);
            }
        });
    }

    /**
     * Each call builds a new client and a LoginCallback that keeps all three arguments, which lets
     * that callback repeat the identical request on failure.
     */
    public void loginServer(final String platform, String userId, String token) {
        AccountServiceClient serviceClient = new AccountServiceClient();
        LoginCallback callback = new LoginCallback(this, platform, userId, token);
        serviceClient.loginServer(platform, userId, token, callback);
    }

    /**
     * One retry counter shared by all login requests, read and reset by LoginCallback; it is not
     * kept per request.
     */
    int loginRetryCount = 0;

    /**
     * Fields are set and the file is written before LOGIN_SERVER_SUCCESS is posted, so observers
     * reacting to that event already see the new account and platform.
     */
    final void onSignInSucceeded(final AccountInfo accountInfo, final String platform) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                TrackHelper.trackAccountSuccess("sign_in_server");
                TrackUtil.trackAccount("sign_in_server", "success");
                AccountManager2.this.account = accountInfo;
                AccountManager2.this.platform = platform;
                AccountManager2.this.writeAccountFile(accountInfo, platform);
                DataSyncManager.getInstance().syncAccount(accountInfo);
                // Reads the account set above, so it runs in this task and not on the request's
                // thread.
                ParsePushUtil.syncUserIdToParse();
                notifyChange(AccountEvent.LOGIN_SERVER_SUCCESS);
            }
        });
    }

    /**
     * Reached once retries are used up, or when a successful reply cannot be parsed. It only
     * tracks the error and posts LOGIN_SERVER_FAILED, leaving any current account untouched.
     */
    final void onSignInFailed(final String info) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                TrackHelper.trackAccountError("sign_in_server", info);
                TrackUtil.trackAccountResult("sign_in_server", "error", info);
                notifyChange(AccountEvent.LOGIN_SERVER_FAILED);
            }
        });
    }

    /**
     * Local state is cleared first, then each provider SDK session is logged out. After this,
     * FacebookHelper.authorize no longer finds a valid token and runs a full login.
     */
    public void signOut(Context context) {
        TrackHelper.trackSignOut();
        TrackUtil.trackAccount("sign_out", null);
        clearLocalAccount();
        FacebookHelper.logout();
        VkHelper.logout();
        TwitterHelper.logout(context);
        GoogleHelper.logout(context);
        OdnoklassnikiHelper.logout(context);
    }

    /**
     * Expects a signed-in account. The user id and token are read for the logout request before
     * the fields are nulled below.
     */
    private void clearLocalAccount() {
        DataSyncManager.getInstance().onUserLogout();
        AccountServiceClient serviceClient = new AccountServiceClient();
        // The server reply is only logged. Local state is cleared straight away without waiting
        // for it, whether logout succeeds or fails.
        serviceClient.logoutServer(account.getUserId(), account.getToken(), new SimpleJsonCallback() {
            @Override
            public void onRequestError(int statusCode, String errorMessage) {
                Log.d("AccountManager", "logoutServer server failed: %s", errorMessage);
            }

            @Override
            public void onJsonSuccess(int statusCode, JSONObject response) {
                Log.d("AccountManager", "logoutServer server success: %s", response);
            }
        });
        this.account = null;
        this.platform = null;
        this.deleteAccountFile();
        ParsePushUtil.removeUserIdFromParse();
        // Posted last, after memory, file and push user id have all been cleared.
        notifyChange(AccountEvent.LOGOUT);
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first, so every event
     * in these classes is sent through here.
     */
    void notifyChange(Object data) {
        setChanged();
        notifyObservers(data);
    }

    private File getAccountFile() {
        File accountDir = AppContext.getInstance().getFilesDir().getAbsoluteFile();
        return new File(accountDir, "account_file");
    }

    /**
     * Leaves account and platform null when the file is missing, unreadable or not valid JSON; a
     * JSONException is only printed.
     */
    private void readAccountFile() {
        File accountFile = getAccountFile();
        if (accountFile != null && accountFile.exists()) {
            String contents = IOUtilities.readFile(accountFile.getAbsolutePath());
            if (contents != null) {
                try {
                    JSONObject accountJSON = new JSONObject(contents);
                    this.account = AccountInfo.fromJson(accountJSON);
                    this.platform = accountJSON.optString("account_platform");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the AccountInfo JSON plus an account_platform entry, the same layout readAccountFile
     * parses. JSON or IO errors are only printed, so the file may then be stale or absent.
     */
    final void writeAccountFile(AccountInfo account, String platform) {
        File accountFile = getAccountFile();
        if (accountFile != null) {
            JSONObject jsonObject;
            try {
                jsonObject = account.toJson();
                jsonObject.put("account_platform", platform);
                IOUtilities.saveToFile(accountFile, jsonObject.toString(), "UTF-8");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteAccountFile() {
        File accountFile = getAccountFile();
        if (accountFile != null && accountFile.exists()) {
            IOUtilities.deleteFile(accountFile);
        }
    }

    /**
     * Does nothing when signed out. Otherwise it signs out locally, posting LOGOUT, and logs in
     * again with the token the provider SDK still holds: VK for the ru_RU edition, Facebook
     * otherwise. If that SDK has no token the user stays signed out. No LOGIN_SERVER_STARTED event
     * is posted before this request.
     */
    public void relogin() {
        if (account != null) {
            clearLocalAccount();
            if (StringUtils.equalsText(AppSettings.getInstance().getEdition(), "ru_RU")) {
                VKAccessToken vkAccessToken = VKSdk.getAccessToken();
                if (vkAccessToken != null) {
                    loginServer("vk", vkAccessToken.userId, vkAccessToken.accessToken);
                }
            } else {
                com.facebook.AccessToken fbAccessToken = com.facebook.AccessToken.getCurrentAccessToken();
                if (fbAccessToken != null) {
                    loginServer("facebook", fbAccessToken.getUserId(), fbAccessToken.getToken());
                }
            }
        }
    }
}
