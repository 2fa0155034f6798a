/*
 * Receives the outcome of OdnoklassnikiHelper.login: an access token string or an error message.
 */
package io.topstory.news.account;

public interface OkAuthListener2 {

    void onAccessToken(String accessToken);

    void onError(String error);
}
