/*
 * Connects the subscribed-source page's pull-to-refresh scroll view to its content. Each pull
 * calls onCacheRefreshType with the MANUAL mode ordinal.
 */
package io.topstory.news.subscription;

import android.widget.ScrollView;

import io.topstory.news.data.RefreshMode;
import io.topstory.news.pull.OnRefreshListener;
import io.topstory.news.pull.PullToRefreshBase;

class SourcePullRefreshListener
  implements OnRefreshListener<ScrollView>
{
  final SubscribedSourceContent content;

  SourcePullRefreshListener(SubscribedSourceContent content)
  {
    this.content = content;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
  {
    // A pull is a MANUAL refresh, so onRefreshDone shows a result hint for it.
    this.content.onCacheRefreshType(RefreshMode.MANUAL.ordinal());
  }
}
