package io.topstory.news;

import io.topstory.news.data.News;

import java.util.List;

/**
 * Callback interface for delivering newly loaded news and signalling that loading finished.
 */
public interface NewsLoadListener {
    void onNewsLoaded(List<News> newNews);

    void onLoadFinished();
}
