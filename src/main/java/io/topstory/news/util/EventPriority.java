/*
 * Priority for analytics events; StatsHelper sends only Critical events and drops Normal ones.
 */
package io.topstory.news.util;

public enum EventPriority {
        Critical,
        Normal
}
