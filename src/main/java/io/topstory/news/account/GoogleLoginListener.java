/*
 * Receives the single result of a GoogleHelper.login call.
 */
package io.topstory.news.account;

public interface GoogleLoginListener {
    void onLoginSuccess(GoogleCredential credential);
    void onLoginFailure(String reason);
}
