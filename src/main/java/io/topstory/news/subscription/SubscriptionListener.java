/*
 * Callbacks for when a subscription refresh starts and when it finishes with results.
 */
package io.topstory.news.subscription;

import io.topstory.news.subscription.data.SourceNews;

import java.util.List;

public interface SubscriptionListener {
    void onRefreshStart(int refreshMode);
    void onRefreshFinished(boolean success, int refreshMode, List<SourceNews> list);
}
