/*
 * Callback invoked when a source's engagement score reaches the guide threshold.
 */
package io.topstory.news.subscription.guide;

public interface SubscriptionGuideListener {
    public void onGuideReady();
}
