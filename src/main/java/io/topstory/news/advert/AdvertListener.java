/*
 * Interface for an advert display: start, stop, progress in milliseconds, and a completion
 * callback.
 */
package io.topstory.news.advert;

public interface AdvertListener {
    void start();

    void setProgress(int millis);

    void setCallback(AdvertCallback callback);

    void stop();
}
