/*
 * Callback interface with one no-argument method, onComplete, for reporting completion.
 */
package io.topstory.news.advert;

public interface AdvertCallback {
    void onComplete();
}
