/*
 * Receives the outcome of a Facebook sign-in: either an access token or failure text.
 */
package io.topstory.news.account;

import com.facebook.AccessToken;

public interface AuthCallback {
    public abstract void onSuccess(AccessToken token);
    public abstract void onFailure(String info);
}
