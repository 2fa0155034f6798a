/*
 * Receives the outcome of TwitterHelper.authorize: a twitter4j AccessToken or an error message.
 */
package io.topstory.news.account;

import twitter4j.auth.AccessToken;

public interface TwitterAuthListener {

    void onAccessToken(AccessToken accessToken);

    void onError(String error);
}
