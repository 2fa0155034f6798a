/*
 * Shares to Facebook only after an authorization step. share requires an Activity and stores it
 * and the content in fields, then starts authorization. On success the callback reads those fields
 * and hands them to FacebookHelper.share; a failed authorization shares nothing.
 */
package io.topstory.news.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.AccessToken;

import io.topstory.news.account.AuthCallback;
import io.topstory.news.account.FacebookHelper;

/**
 * 分享到facebook平台
 */
public class FacebookShare extends SharePlatform {

    /**
     * Kept for the auth callback. A second share before the first callback arrives overwrites it,
     * so the callback sends the latest content.
     */
    ShareContent content;
    Activity activity;

    private AuthCallback loginListener = new AuthCallback() {
        @Override
        public void onSuccess(AccessToken token) {
            FacebookHelper.share(activity, content);
        }

        @Override
        public void onFailure(String message) {
        }
    };

    protected FacebookShare(Context context, String uniqueName, String displayName, Drawable icon) {
        super(context, uniqueName, displayName, icon);
    }

    @Override
    protected void share(Context context, ShareContent content) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context should be Activity");
        }
        activity = (Activity) context;
        this.content = content;

        FacebookHelper.authorize(activity, loginListener);
    }
}
