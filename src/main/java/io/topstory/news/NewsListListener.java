/*
 * Callback for list events: an initial load, items inserted at an index, a refresh, and a new item
 * total.
 */
package io.topstory.news;

import io.topstory.news.data.News;

import java.util.List;

public interface NewsListListener {
    void onNewsLoaded(List<News> items);
    void onNewsInserted(List<News> items, int index);
    void onDataRefreshed();
    void onCountChanged(int total);
}
