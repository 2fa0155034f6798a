/*
 * Receives source-cache refresh events and posts the matching UI work through TaskRunner. AUTO
 * starts post a SourceRefreshStartTask. Every finish posts a SourceRefreshDoneTask carrying the
 * success flag, type and list for SubscribedSourceContent.onRefreshDone.
 */
package io.topstory.news.subscription;

import com.lorsania.util.TaskRunner;

import io.topstory.news.data.RefreshMode;
import io.topstory.news.subscription.data.SourceNews;

import java.util.List;

class SubscribedSourceCacheListener
  implements SubscriptionListener
{
  final SubscribedSourceContent content;

  SubscribedSourceCacheListener(SubscribedSourceContent content)
  {
    this.content = content;
  }

  @Override
  public void onRefreshStart(int type)
  {
    // Manual loads begin with a pull, which already shows the indicator, so only AUTO loads set it
    // here.
    if (type == RefreshMode.AUTO.ordinal())
      TaskRunner.post(new SourceRefreshStartTask(this));
  }

  @Override
  public void onRefreshFinished(boolean isSucceeded, int type, List<SourceNews> list)
  {
    // View updates are posted through TaskRunner rather than run inside the callback.
    TaskRunner.post(new SourceRefreshDoneTask(this, isSucceeded, type, list));
  }
}
