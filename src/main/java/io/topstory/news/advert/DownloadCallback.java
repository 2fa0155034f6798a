/*
 * Receives the number of files that an advert download run fetched.
 */
package io.topstory.news.advert;

public interface DownloadCallback {
    void onFinished(int totalCount);
}
