/*
 * Receives the start and the result of each news load, tagged with its direction and refresh type.
 */
package io.topstory.news.subscription;

import io.topstory.news.subscription.data.NewsWithSource;

import java.util.List;

public interface NewsLoadListener {
    void onLoadStart(int direction, int refreshType);

    void onNewsReady(List<NewsWithSource> newsList, int direction, int refreshType);
}
