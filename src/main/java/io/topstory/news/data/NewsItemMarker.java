package io.topstory.news.data;

/**
 * Marker interface for news items, it doesn't have any method.
 */
public interface NewsItemMarker {
}
