/*
 * Follows the visibility reports of the subscribed news screen and turns the list's load-more on
 * or off to match.
 */
package io.topstory.news.subscription;

import io.topstory.news.VisibilityListener;

class NewsLoadMoreVisibilityListener
  implements VisibilityListener
{
  final SubscribedSourceNewsContent content;

  NewsLoadMoreVisibilityListener(SubscribedSourceNewsContent content)
  {
    this.content = content;
  }

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    // Load more is allowed only while the manager reports the list as visible.
    this.content.listView.setLoadMoreEnabled(visible);
  }
}
