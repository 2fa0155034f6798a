/*
 * Delivers a finished source refresh to SubscribedSourceContent.onRefreshDone. The listener posts
 * it through TaskRunner, so the view update runs outside the data callback.
 */
package io.topstory.news.subscription;

import com.lorsania.util.Log;

import java.util.List;

/**
 * Carries the completion arguments into a posted task. The list reference is passed on as given.
 */
class SourceRefreshDoneTask
  implements Runnable
{
  final SubscribedSourceCacheListener listener;
  final boolean isSucceeded;
  final int type;
  final List list;

  SourceRefreshDoneTask(SubscribedSourceCacheListener listener, boolean isSucceeded, int type, List list)
  {
    this.listener = listener;
    this.isSucceeded = isSucceeded;
    this.type = type;
    this.list = list;
  }

  @Override
  public void run()
  {
    Log.d("SubscribedSourceContent", "onDataLoadComplete");
    // The content is reached through the listener's field; the success flag, type and list arrive
    // exactly as the callback supplied them.
    this.listener.content.onRefreshDone(this.isSucceeded, this.type, this.list);
  }
}
