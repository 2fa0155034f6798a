/*
 * Wraps the Facebook SDK for sign-in, sign-out, link sharing, opening the page to follow, and
 * posting to the user's feed. Login and the share dialog both register on one static
 * CallbackManager. The hosting activity must forward its results to onActivityResult for any of
 * their callbacks to fire. A current access token that has not expired is what counts as signed in
 * throughout.
 */
package io.topstory.news.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.topstory.news.share.ShareContent;
import io.topstory.now.R;

import java.util.Arrays;

public class FacebookHelper {

    static CallbackManager callbackManager = CallbackManager.Factory.create();

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a valid token, the listener receives the current token at once and no login screen
     * opens. Otherwise a FacebookLoginCallback is registered and a login asking for
     * publish_actions starts.
     */
    public static void authorize(final Activity activity, final AuthCallback listener) {
        Log.d("FacebookHelper", "facebook authorize");
        if (!isLoggedIn()) {
            Log.d("FacebookHelper", "facebook not logged in, login now");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Registration comes before the login request so the result has a receiver.
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(listener));
                    LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
                }
            }).start();
        } else {
            Log.d("FacebookHelper", "facebook alreay logged in");
            // The listener may be null here and in FacebookLoginCallback; a null listener simply
            // drops the result.
            if (listener != null) {
                listener.onSuccess(AccessToken.getCurrentAccessToken());
            }
        }
    }

    public static void logout() {
        if (isLoggedIn()) {
            Log.d("FacebookHelper", "facebook logout");
            LoginManager.getInstance().logOut();
        }
    }

    public static boolean isLoggedIn() {
        // An existing but expired token counts as logged out, so authorize starts a new login in
        // that case.
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void share(Activity activity, ShareContent content) {
        Log.d("FacebookHelper", "facebook share");

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        String text = content.getText();
        // Text longer than 125 characters is cut for the title, so 200 characters become the first
        // 125. Shorter or null text passes through unchanged.
        if(text != null && text.length() > 125) {
            text = text.substring(0, 125);
        }
        builder.setContentTitle(text)
                .setContentDescription(content.getSubject())
                .setContentUrl(Uri.parse(content.getUrl()));
        // The source name is used as the image URL only when it is not empty.
        if (!StringUtils.isEmptyOrNull(content.getSourceName())) {
            builder.setImageUrl(Uri.parse(content.getSourceName()));
        }
        ShareLinkContent linkContent = builder.build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // The scene is passed in as the callback's shareTitle, and the share outcome is only
        // logged.
        shareDialog.registerCallback(callbackManager, new FacebookShareCallback(activity, content.getScene()));
        shareDialog.show(linkContent);
    }

    public static void follow(Context context) {
        Log.d("FacebookHelper", "facebook follow");
        // Tries the Facebook app with the follow URL first. If starting it throws, for example
        // when the app is not installed, a generic view intent opens the profile URL, and a
        // failure there is ignored.
        try {
            Intent intent = new Intent();
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(context.getString(R.string.facebook_follow_url)));
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(context.getString(R.string.facebook_profile_url)));
                context.startActivity(intent);
            } catch (Exception ex1) {
            }
        }

    }

    /**
     * Returns false without posting when there is no token or no content, when publish_actions was
     * declined, or when it was never granted. In the last case, a new login asking for it starts
     * if needTryNewLogin is set. True only means the feed post was sent asynchronously; its
     * response is just logged.
     */
    public static boolean publishFeed(ShareContent content,Activity activity, boolean needTryNewLogin) {
        if (AccessToken.getCurrentAccessToken()==null || content==null){
            return false;
        }
        String PERMISSION = "publish_actions";
        if (AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains(PERMISSION)) {
            return false;
        }
        if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION)) {
            if (needTryNewLogin) {
                LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList(PERMISSION));
            }
            return false;
        }

        Bundle params = new Bundle();
        params.putString("message", content.getText());
        params.putString("link", content.getUrl());
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/feed",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FacebookHelper", "GraphRequest onCompleted. response = "+response);
                    }
                }
        ).executeAsync();
        return true;
    }

}
