/*
 * Pull-to-refresh handler for the subscribed news list: releasing it reloads the first page and
 * records a "refresh" event in both trackers.
 */
package io.topstory.news.subscription;

import io.topstory.news.data.RefreshMode;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.Dismissable;

class NewsPullRefreshAction
  implements Dismissable
{
  final SubscribedSourceNewsContent content;

  NewsPullRefreshAction(SubscribedSourceNewsContent content)
  {
    this.content = content;
  }

  @Override
  public void dismiss()
  {
    // Releasing the pull starts a MANUAL refresh in direction 1, which shows a result hint.
    this.content.loadNews(1, RefreshMode.MANUAL.ordinal());
    // Tracked after the load request is issued, under the same "subscription_mynews" category used
    // by load more.
    TrackHelper.trackSubscriptionMynews("refresh");
    TrackUtil.trackSubscription("subscription_mynews", "refresh");
  }
}
