/*
 * Posted task that removes the hint text from the subscribed news content's layout once its
 * display time is over.
 */
package io.topstory.news.subscription;

class NewsHintHideTask
  implements Runnable
{
  final SubscribedSourceNewsContent content;

  NewsHintHideTask(SubscribedSourceNewsContent content)
  {
    this.content = content;
  }

  @Override
  public void run()
  {
    // 8 is View.GONE, so the hint stops taking space.
    this.content.hintText.setVisibility(8);
  }
}
