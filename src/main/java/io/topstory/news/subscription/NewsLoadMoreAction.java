/*
 * Load-more handler for the subscribed news list: when dismissed, it asks the content for the next
 * page in MANUAL mode and records a "load_more" event in both trackers.
 */
package io.topstory.news.subscription;

import io.topstory.news.data.RefreshMode;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.Dismissable;

class NewsLoadMoreAction
  implements Dismissable
{
  final SubscribedSourceNewsContent content;

  NewsLoadMoreAction(SubscribedSourceNewsContent content)
  {
    this.content = content;
  }

  @Override
  public void dismiss()
  {
    // Direction 0 appends the next page. Its result goes to the footer, not the hint.
    this.content.loadNews(0, RefreshMode.MANUAL.ordinal());
    // The same event name goes to both TrackHelper and TrackUtil, so both counts stay in step.
    TrackHelper.trackSubscriptionMynews("load_more");
    TrackUtil.trackSubscription("subscription_mynews", "load_more");
  }
}
