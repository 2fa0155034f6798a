package io.topstory.news;

/**
 * Declares an empty class with no fields or methods.
 */
public class NewsPlaceholder {
}
