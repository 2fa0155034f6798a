/*
 * Shares to Twitter only after authorization. share stores the context and content in fields and
 * starts TwitterHelper.authorize; when an access token arrives, the listener opens the Twitter
 * activity with whatever those fields then hold. Authorization errors are ignored.
 */
package io.topstory.news.share;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.topstory.news.account.TwitterAuthListener;
import io.topstory.news.account.TwitterHelper;

import twitter4j.auth.AccessToken;

public class TwitterShare extends SharePlatform {
    Context context;
    ShareContent shareParams;

    private TwitterAuthListener listener = new TwitterAuthListener() {

        @Override
        public void onAccessToken(AccessToken token) {
            // The fields are read when the token arrives, so an overlapping second share call
            // replaces the content that gets posted.
            TwitterHelper.startTwitterActivity(context, 4, null, shareParams);
        }

        @Override
        public void onError(String message) {
        }
    };

    protected TwitterShare(Context context, String name, String title, Drawable icon) {
        super(context, name, title, icon);
    }

    @Override
    protected void share(Context context, ShareContent params) {
        this.context = context;
        this.shareParams = params;

        TwitterHelper.authorize(context, listener);
    }
}
