/*
 * Two-value enum that names the feeds; it carries no data or behaviour.
 */
package io.topstory.news.data;

/**
 * The feeds the app configuration can name: the home feed and the top news feed.
 */
public enum FeedType {
    HOME,
    TOP
}
