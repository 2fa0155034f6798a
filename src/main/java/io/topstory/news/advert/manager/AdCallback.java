/*
 * Interstitial listeners report close, load and failure events through these three methods.
 */
package io.topstory.news.advert.manager;

public interface AdCallback {
    void onClosed();

    void onLoaded();

    void onFailed();
}
