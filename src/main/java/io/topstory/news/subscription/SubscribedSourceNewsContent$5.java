package io.topstory.news.subscription;

class SubscribedSourceNewsContent$5
  implements Runnable
{
  final SubscribedSourceNewsContent content;

  SubscribedSourceNewsContent$5(SubscribedSourceNewsContent content)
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
