/*
 * Handles Twitter OAuth sign-in and posting through twitter4j, keeping the session in static
 * fields shared by every method. authorize builds the client from the consumer key and secret; if
 * a token pair is already saved, it reports it at once. Otherwise fetchRequestToken opens
 * TwitterActivity and loads the authentication URL in the background. Later, getAccessToken trades
 * the request token and a verifier for an access token, which it saves and reports. shareStatus,
 * shareStatusInBackground and the follow in openProfile all post through the same client, so they
 * depend on authorize having run earlier in the process.
 */
package io.topstory.news.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.share.ShareContent;
import io.topstory.now.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 处理Twitter登录、分享
 *
 */
public class TwitterHelper {

    /**
     * Built by authorize and null until then, which is why openProfile checks it before following.
     */
    static Twitter twitter;
    /**
     * Written by the fetchRequestToken thread and read by getAccessToken, so the verifier must
     * belong to the most recent request token.
     */
    static RequestToken requestToken;
    private static Configuration conf;

    /**
     * One-shot: every path that notifies it nulls it afterwards, and each authorize call replaces
     * it.
     */
    static TwitterAuthListener listener;

    public static void authorize(Context context, TwitterAuthListener authListener) {
        listener = authListener;
        Log.d("TwitterHelper", "twitter authorize");

        // The configuration is rebuilt on every call, with the consumer key and secret read from
        // string resources.
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(context.getString(R.string.TWITTER_CONSUMER_KEY));
        configurationBuilder.setOAuthConsumerSecret(context.getString(R.string.TWITTER_CONSUMER_SECRET));
        conf = configurationBuilder.build();
        AccessToken accessToken = getSavedToken(context);
        if (accessToken == null) {
            Log.d("TwitterHelper", "twitter not logged in, login now");
            // Without a saved token, the client holds only the consumer credentials, which is
            // enough to ask for a request token.
            twitter = new TwitterFactory(conf).getInstance();
            fetchRequestToken(context);
        } else {
            Log.d("TwitterHelper", "twitter alreay logged in");
            // With a saved token, the client is created already authorized and no network call
            // happens. The listener is then called on the caller's thread, whereas the other paths
            // call it from a worker thread.
            twitter = new TwitterFactory(conf).getInstance(accessToken);
            if (listener != null) {
                listener.onAccessToken(accessToken);
                listener = null;
            }
        }
    }

    private static void fetchRequestToken(final Context context) {
        // State 1 opens TwitterActivity before the network call. The worker then starts it again
        // with state 3 and the authentication URL, or with state 2 on failure.
        startTwitterActivity(context, 1, null, null);
        // getOAuthRequestToken does network I/O, which Android does not allow on the main thread,
        // hence the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Under OAuth 1.0a, this callback URL is where Twitter sends the user after
                    // approval, carrying the verifier that getAccessToken needs.
                    requestToken = twitter.getOAuthRequestToken(context.getString(R.string.TWITTER_CALLBACK_URL));
                    if (requestToken != null) {
                        Log.d("TwitterHelper", "getRequestToken success");
                        Uri uri = Uri.parse(requestToken.getAuthenticationURL());
                        startTwitterActivity(context, 3, uri, null);
                    } else {
                        Log.d("TwitterHelper", "getRequestToken failed");
                        startTwitterActivity(context, 2, null, null);
                        if (listener != null) {
                            listener.onError("get request token failed");
                            listener = null;
                        }
                    }
                } catch (Exception e) {
                    Log.d("TwitterHelper", "getRequestToken failed with Exception:%s", e.getMessage());
                    startTwitterActivity(context, 2, null, null);
                    if (listener != null) {
                        listener.onError(e.getMessage());
                        listener = null;
                    }
                }
            }
        }).start();
    }

    public static void getAccessToken(final Context context, final String verifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exchanges the stored request token and the user's verifier for the access
                    // token; any exception goes to the catch and is reported as onError.
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    if (accessToken != null) {
                        Log.d("TwitterHelper", "getAccessToken success");
                        // Saved before the listener is notified, so a listener that calls
                        // getSavedToken right away finds the new pair.
                        saveToken(context, accessToken);
                        if (listener != null) {
                            listener.onAccessToken(accessToken);
                            listener = null;
                        }
                    } else {
                        Log.d("TwitterHelper", "getAccessToken failed");
                        if (listener != null) {
                            listener.onError("get access token failed");
                            listener = null;
                        }
                    }
                } catch (Exception e) {
                    Log.d("TwitterHelper", "getAccessToken failed with Exception:%s", e.getMessage());
                    if (listener != null) {
                        listener.onError(e.getMessage());
                        listener = null;
                    }
                }
            }
        }).start();
    }

    /**
     * Token and secret go in as two keys of the default preferences; getSavedToken treats the
     * session as absent unless both are present.
     */
    private static void saveToken(Context context, AccessToken accessToken) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("twitter_token", accessToken.getToken());
        editor.putString("twitter_tokenSecret", accessToken.getTokenSecret());
        editor.commit();
    }

    public static AccessToken getSavedToken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String token = prefs.getString("twitter_token", null);
        String tokenSecret = prefs.getString("twitter_tokenSecret", null);
        return (token == null || tokenSecret == null) ? null : new AccessToken(token, tokenSecret);
    }

    public static void logout(Context context) {
        // Cleanup runs only when a token pair is stored. It removes every WebView cookie, not only
        // Twitter's.
        boolean hasToken = getSavedToken(context) != null;
        if (hasToken) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("twitter_token");
            editor.remove("twitter_tokenSecret");
            editor.commit();

            // Below API 21, CookieSyncManager must be created before CookieManager is used. From
            // 21 on, the asynchronous removeAllCookies is used with no completion callback.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
            } else {
                CookieManager.getInstance().removeAllCookies(null);
            }
        }
    }

    /**
     * state travels as the start_type extra for TwitterActivity; uri and shareContent are passed
     * through as given, null included.
     */
    public static void startTwitterActivity(Context context, int state, Uri uri, ShareContent shareContent) {
        Intent intent = new Intent(context, TwitterActivity.class);
        intent.putExtra("start_type", state);
        intent.setData(uri);
        intent.putExtra("share_info", shareContent);
        context.startActivity(intent);
    }

    public static void shareStatus(final Context context, final ShareContent shareContent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post is the share text and URL joined by a space, with no length cap here,
                // unlike in shareStatusInBackground.
                StatusUpdate status = new StatusUpdate(shareContent.getText() + " " + shareContent.getUrl());
                // getSourceName is opened as an image URL; if that fails, the status is posted as
                // text only.
                InputStream is = openImageStream(shareContent.getSourceName());
                if (is != null) {
                    status.setMedia("image", is);
                }
                try {
                    twitter.updateStatus(status);
                    Log.d("TwitterHelper", "shareTwitter success");
                    // showToast posts to the UI thread, because this worker thread cannot show a
                    // Toast itself.
                    showToast(context, R.string.toast_twitter_share_success);
                } catch (Exception e) {
                    Log.d("TwitterHelper", "shareTwitter failed with Exception:%s", e.getMessage());
                    showToast(context, R.string.toast_twitter_share_failed);
                }
            }
        }).start();
    }

    /**
     * Returns null on a malformed URL or an I/O failure, and both callers treat null as "no
     * image".
     */
    private static InputStream openImageStream(String urlString) {
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            is = url.openStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    private static void showToast(final Context context, final int resId) {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskRunner.showToast(context, resId);
            }
        });
    }

    /**
     * Returns false without posting when the context, the content or its text is missing. true
     * only means the post was started; its outcome is logged and never shown to the user.
     */
    public static boolean shareStatusInBackground(final Context context, final ShareContent shareContent) {
        if (context == null
                || shareContent == null
                || TextUtils.isEmpty(shareContent.getText())) {
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = shareContent.getText();
                // Text over 90 characters becomes its first 86 plus "..."; for example, 120
                // characters become 89.
                if (title.length() > 90) {
                    title = title.substring(0, 86) + "...";
                }
                StatusUpdate status = new StatusUpdate(title + " " + shareContent.getUrl());
                InputStream is = openImageStream(shareContent.getSourceName());
                if (is != null) {
                    status.setMedia("image", is);
                }
                try {
                    twitter.updateStatus(status);
                    Log.d("TwitterHelper", "shareTwitter in background success");
                } catch (Exception e) {
                    Log.w("TwitterHelper", "shareTwitter in background failed with Exception:%s", e.getMessage());
                }
            }
        }).start();

        return true;
    }

    /**
     * Opens the configured account in the Twitter app, or in the browser if the app is missing.
     * Then, in the background, it follows that account when a client exists.
     */
    public static void openProfile(Context context) {
        final String screenName = context.getString(R.string.tutorial_twitter_name);
        try {
            Intent intent = new Intent();
            // setPackage limits the intent to the Twitter app; if that app is not installed,
            // startActivity throws and the catch opens the web profile instead.
            intent.setPackage("com.twitter.android");
            intent.setData(Uri.parse(String.format("twitter://user?screen_name=%s", screenName)));
            context.startActivity(intent);
        } catch (Exception e) {
            // Twitter未安装时打开网页
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(context.getString(R.string.tutorial_twitter_url)));
            context.startActivity(intent);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 未授权时没有Twitter实例
                    if (twitter != null) {
                        // createFriendship makes the signed-in user follow screenName; a failure
                        // is only logged.
                        twitter.createFriendship(screenName);
                    }
                } catch (TwitterException e) {
                    Log.e("TwitterHelper", "Twitter createFriendship exception. TwitterException: " + e);
                }
            }
        }).start();
    }
}
