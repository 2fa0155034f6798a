/*
 * Connects the subscribed news loader to SubscribedSourceNewsContent. Direction 0 is load more and
 * reports to the list footer; any other direction is a refresh that shows a hint, resets the list
 * header, scrolls to the top and updates the empty state. itemCount is updated after both paths.
 */
package io.topstory.news.subscription;

import com.lorsania.util.Log;

import io.topstory.news.subscription.data.NewsWithSource;

import java.util.List;

class SubscribedNewsLoadListener
  implements NewsLoadListener
{
  final SubscribedSourceNewsContent content;

  SubscribedNewsLoadListener(SubscribedSourceNewsContent content)
  {
    this.content = content;
  }

  @Override
  public void onLoadStart(int direction, int type)
  {
    // direction 0 is load more, otherwise a refresh
    if (direction == 0)
    {
      // A load more only ends the pull animation. A refresh may show the loading view.
      this.content.listView.onRefreshAnimationEnd();
    } else
    {
      this.content.showLoading();
    }
  }

  @Override
  public void onNewsReady(List<NewsWithSource> list, int direction, int type)
  {
    // Items are replaced on both paths before any footer or hint update.
    this.content.adapter.setItems(list);
    if (direction == 0)
    {
      // -1 tells the footer that the load failed.
      int size = list != null ? list.size() : -1;
      // Example: a page of 20 shows footer message 20, while a null list shows -1.
      this.content.listView.showFooterMessage(size);
      Log.d("SubscribedSourceNewsContent", "onLoadMoreDone list size is %s", Integer.valueOf(size));
    } else
    {
      // showHint gets the new list while itemCount still holds the old count.
      this.content.showHint(list, type);
      this.content.listView.onRefreshComplete();
      this.content.listView.resetHeader();
      this.content.listView.postDelayedSelectTop(0);
      this.content.adapter.setItems(list);
      // The empty state is checked only after a refresh, not after load more.
      this.content.updateEmptyState(list);
    }
    // Updated last so that showHint compared against the previous count. Null counts as zero.
    this.content.itemCount = list == null ? 0 : list.size();
  }
}
