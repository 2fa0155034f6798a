/*
 * Posted task that hides the subscribed-source content's hint view, then shows the subscribe guide
 * on that content, passing the first columnPadding value and GuideHelper.GUIDE_ID.
 */
package io.topstory.news.subscription;

import io.topstory.news.util.GuideHelper;

class HideHintShowGuideTask
  implements Runnable
{
  final SubscribedSourceContent content;

  HideHintShowGuideTask(SubscribedSourceContent content)
  {
    this.content = content;
  }

  @Override
  public void run()
  {
    // 4 is View.INVISIBLE. The hint is hidden first, then the subscribe guide is shown.
    this.content.hintView.setVisibility(4);
    GuideHelper.showSubscribeGuide(this.content, this.content.columnPadding[0], GuideHelper.GUIDE_ID);
  }
}
