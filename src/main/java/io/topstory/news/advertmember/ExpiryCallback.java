/*
 * Notified by checkServerTime when expiry nears and today's notice is still unshown.
 */
package io.topstory.news.advertmember;

public interface ExpiryCallback {

    public void onExpired();

}
