/*
 * Callback that SocialLoginDialog passes to TwitterHelper.authorize: once an access token arrives,
 * it opens the Twitter profile through the dialog's context; errors are ignored.
 */
package io.topstory.news.subscription;

import twitter4j.auth.AccessToken;

import io.topstory.news.account.TwitterAuthListener;
import io.topstory.news.account.TwitterHelper;

class TwitterListener implements TwitterAuthListener {

    TwitterListener(SocialLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAccessToken(AccessToken accessToken) {
        // The token itself is not used; only its arrival matters.
        TwitterHelper.openProfile(dialog.getContext());
    }

    @Override
    public void onError(String content) {
    }

    final SocialLoginDialog dialog;

}
