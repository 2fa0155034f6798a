/*
 * Posted by SubscribedSourceCacheListener when an AUTO refresh starts. It puts the content's
 * refresh layout into its refreshing state.
 */
package io.topstory.news.subscription;

import com.lorsania.util.Log;

class SourceRefreshStartTask
  implements Runnable
{
  final SubscribedSourceCacheListener listener;

  SourceRefreshStartTask(SubscribedSourceCacheListener listener)
  {
    this.listener = listener;
  }

  /**
   * Shows the refreshing indicator for loads that no pull gesture started.
   */
  @Override
  public void run()
  {
    Log.d("SubscribedSourceContent", "onDataLoadStart");
    this.listener.content.refreshLayout.setRefreshing();
  }
}
