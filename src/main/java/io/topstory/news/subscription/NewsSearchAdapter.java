/*
 * Backs a list of news search results. search() asks SearchKeywordHistory for a page of news; on
 * success it merges the batch, minus duplicates, into newsList at the head or the tail, then tells
 * the NewsListListener which way it went. getView picks a row view from the card code that
 * NewsCardType.classify gives, and reuses convertView only when it already has the needed class.
 * When the search resolves to a subscription source instead, the adapter opens that source's
 * detail screen and finishes the hosting Activity. The row count is cached, so once it is nonzero,
 * later list changes reach getCount only through the notify methods.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsania.util.AssertUtil;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;

import io.topstory.news.FunnyNewsItemView;
import io.topstory.news.NewsImageListener;
import io.topstory.news.NewsListListener;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionManager;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionNews;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionNewsItemView;
import io.topstory.news.subscription.view.SubscriptionBadgeView;
import io.topstory.news.subscription.view.SubscriptionCardView;
import io.topstory.news.subscription.view.SubscriptionIconView;
import io.topstory.news.subscription.view.SubscriptionRowView;
import io.topstory.news.subscription.view.VisibleSubscriptionView;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.NewsItemDisplay;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Search result adapter.
 */
public class NewsSearchAdapter extends BaseAdapter {

    /**
     * Card codes in the order that defines view type indexes: getItemViewType returns a code's
     * index in this array and getViewTypeCount returns its length, so a card type handled by
     * getView also needs an entry here.
     */
    private static final int[] viewTypes;

    static {
        viewTypes = new int[]{
                NewsCardType.NONE.getValue(),
                NewsCardType.ATLAS.getValue(),
                NewsCardType.BIG.getValue(),
                NewsCardType.MULTI.getValue(),
                NewsCardType.SINGLE.getValue(),
                NewsCardType.FUNNY.getValue(),
                NewsCardType.ATLAS_CARD.getValue(),
        };
    }

    /**
     * Used to build row views, and cast to Activity when a search resolves to a source, so it must
     * be an Activity for that path.
     */
    Context context;
    /**
     * Number of items added by the last head insert; every appendNews call resets it, and tail
     * appends leave it at 0.
     */
    private int newItemCount;
    /**
     * IDs of every news item merged so far; later batches skip any item whose ID is already here,
     * in both directions.
     */
    private Set<Long> newsIds;
    private List<News> newsList;
    /**
     * Row count that getCount reports; the notify methods reload it from newsList, and getCount
     * reloads it whenever it is 0 or less.
     */
    private int cachedCount;
    /**
     * Receives the current newsList after each older-page search, and the counts passed to
     * updateRelatedSource.
     */
    private RelatedSubscriptionManager relatedSource;
    /**
     * Handed to every bindNews call, so all card views share one image listener.
     */
    private NewsImageListener displayConfig = new NewsImageListener();
    /**
     * No-op default, so the search callbacks can call the listener without a null check until
     * setListener supplies a real one.
     */
    NewsListListener listener = new NewsListListener() {
        @Override
        public void onDataRefreshed() {
        }

        @Override
        public void onNewsInserted(List<News> news, int position) {
        }

        @Override
        public void onNewsLoaded(List<News> news) {
        }

        @Override
        public void onCountChanged(int oldCount) {
        }
    };

    public NewsSearchAdapter(Context context) {
        this.context = context;
        newsList = new LinkedList<>();
        newsIds = new HashSet<>();
        relatedSource = new RelatedSubscriptionManager();
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is refreshed before observers are told so they read the new size; with an
        // empty list no change event is sent at all.
        cachedCount = newsList.size();
        if (cachedCount > 0) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Unlike notifyDataSetChanged, invalidation is forwarded even when the list is empty.
        cachedCount = newsList.size();
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        if (newsList == null) {
            return 0;
        }
        // A zero cache is reread on every call, so an empty list picks up items without a notify;
        // a positive cache is kept until a notify method runs.
        if (cachedCount <= 0) {
            cachedCount = newsList.size();
        }
        return cachedCount;
    }

    /**
     * get news by position.
     * @param position the position of news in adapter
     * @return  news
     */
    public News getNews(int position) {
        // The upper bound is the cached count, so positions past it return null even if newsList
        // has grown since the last notify.
        if (newsList != null && position >= 0 && position < getCount()) {
            return newsList.get(position);
        }
        return null;
    }


    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they shift whenever items are inserted at the head.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the card code to its slot in viewTypes; for example, an ATLAS card yields index 1.
        return NewsUtil.indexOfValue(viewTypes, getViewTypeCode(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Orientation is read on every call, so rows bound after a rotation take the landscape
        // layout.
        boolean landscape = DisplayManager.isLandscape(context);
        int viewTypeCode = getViewTypeCode(position);
        View view;
        News news = getNews(position);

        // Related-subscription items skip the card-code switch and always use
        // RelatedSubscriptionNewsItemView, which is expanded only in landscape.
        if (NewsCardType.isRelatedSubscription(news)) {
            if (!(convertView instanceof RelatedSubscriptionNewsItemView)) {
                view = new RelatedSubscriptionNewsItemView(context);
            } else {
                view = convertView;
            }
            RelatedSubscriptionNews newsSource = (RelatedSubscriptionNews) news;
            ((RelatedSubscriptionNewsItemView) view).bindItems(newsSource.getSources(),
                    newsSource.getType2(), newsSource.getKeywords2());
            ((RelatedSubscriptionNewsItemView) view).setExpanded(landscape);
        } else {
            // SINGLE cards, and in landscape every card with a nonnegative code, share the badge
            // view; the second flag tells it the item is a NONE card.
            if (viewTypeCode == NewsCardType.SINGLE.getValue() || (landscape && viewTypeCode >= 0)) {
                if (!(convertView instanceof SubscriptionBadgeView)) {
                    view = new SubscriptionBadgeView(context);
                } else {
                    view = convertView;
                }
                ((SubscriptionBadgeView) view).applyCompactLayout(landscape, viewTypeCode == NewsCardType.NONE.getValue());
            } else if (viewTypeCode == NewsCardType.NONE.getValue()) {
                if (!(convertView instanceof SubscriptionIconView)) {
                    view = new SubscriptionIconView(context);
                } else {
                    view = convertView;
                }
            } else if (viewTypeCode == NewsCardType.MULTI.getValue()) {
                if (!(convertView instanceof SubscriptionRowView)) {
                    view = new SubscriptionRowView(context);
                } else {
                    view = convertView;
                }
            } else if (viewTypeCode == NewsCardType.ATLAS.getValue() || viewTypeCode == NewsCardType.ATLAS_CARD.getValue()) {
                if (!(convertView instanceof VisibleSubscriptionView)) {
                    view = new VisibleSubscriptionView(context);
                } else {
                    view = convertView;
                }
            } else if (viewTypeCode == NewsCardType.BIG.getValue()) {
                if (!(convertView instanceof SubscriptionCardView)) {
                    view = new SubscriptionCardView(context);
                } else {
                    view = convertView;
                }
            } else if (viewTypeCode == NewsCardType.FUNNY.getValue()) {
                if (!(convertView instanceof FunnyNewsItemView)) {
                    view = new FunnyNewsItemView(context);
                } else {
                    view = convertView;
                }
            } else {
                // A code matched by no branch trips the assertion, and convertView is passed on as
                // it is.
                AssertUtil.assertTrue(false);
                view = convertView;
            }
            ((NewsItemDisplay) view).bindNews(news, displayConfig);
        }

        return view;
    }

    public void setListener(NewsListListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * A direction of 1 fetches 20 items to insert at the head, with no anchor ID; any other value
     * fetches 8 to append, anchored on the last item's ID only when direction is 0. For example,
     * direction 0 with a last item ID of 42 requests 8 items after 42. The position argument is
     * only handed back to onNewsInserted.
     */
    public void search(String keyword, final int direction, int originType, final int position) {
        int count = 1 == direction ? 20 : 8;
        long lastId = direction == 0 ? getLastNewsId() : 0L;
        // The first listener receives a news list; the second receives the case where the keyword
        // resolves to a single subscription source.
        SearchKeywordHistory.getInstance().searchNews(keyword, lastId, count, direction, originType, new ResultListener<News>() {
            @Override
            public void onListResult(int type, List<News> news) {
                Log.d("NewsSearchSubscriptionDetailAdapter", "News search request succeed.");
                // Runs before appendNews, so relatedSource sees newsList as it was before this
                // batch.
                refreshRelated(direction);
                appendNews(news, direction);
                if (1 == direction) {
                    listener.onNewsInserted(news, position);
                } else {
                    listener.onNewsLoaded(news);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                refreshRelated(direction);
                if (1 == direction) {
                    // Failures still report through the direction's own callback, passing null in
                    // place of news.
                    listener.onNewsInserted(null, position);
                } else {
                    listener.onNewsLoaded(null);
                }
            }
        }, new ResultListener<BaseSource>() {
            @Override
            public void onResult(int errorType, BaseSource result) {
                Log.d("NewsSearchSubscriptionDetailAdapter", "the result is a subscription source, go to NewsSubscriptionDetailActivity");
                if (result != null) {
                    // After the detail screen starts, the search screen is closed; a context that
                    // is not an Activity would fail this cast.
                    openSourceDetail(context,result);
                    ((Activity)context).finish();
                }
            }

            @Override
            public void onError(int errorType, String message) {
                Log.d("NewsSearchSubscriptionDetailAdapter", "search news failed");
                if (1 == direction) {
                    listener.onNewsInserted(null, position);
                } else {
                    listener.onNewsLoaded(null);
                }
            }
        });
    }

    /**
     * The source travels in the SOURCEDATA extra, and the SEARCH_NORMAL_SOURCE origin value goes
     * under "feature".
     */
    private void openSourceDetail(Context context,BaseSource source) {
        Intent intent = new Intent();
        intent.setClass(context, NewsSubscriptionDetailActivity.class);
        intent.putExtra("io.topstory.news.extra.SOURCEDATA", source);
        intent.putExtra("feature", NewsOrigin.SEARCH_NORMAL_SOURCE.getValue());
        context.startActivity(intent);
    }

    /**
     * get the id of the last news item for search.
     * @return the id of the last news, or 0 if there is none
     */
    private long getLastNewsId() {
        // With an empty list, getCount is 0, getNews(-1) returns null, and the result is 0. The
        // item is chosen by the cached count, not by newsList's real size.
        News news = getNews(getCount() - 1);
        return news == null ? 0 : news.getNewsId();
    }

    /**
     * append or insert news to list after get the result, skipping news already in the list.
     * @param list the news list returned by the search request.
     * @param direction 1 - insert at the head, otherwise append at the end
     */
    private void appendNews(List<News> list, final int direction) {
        // Reset before merging, so a tail append reads as zero new items.
        newItemCount = 0;
        if (1 == direction) {
            // Walking the batch backwards while inserting at index 0 keeps its order: for [A, B,
            // C], C goes in first, then B, then A, giving A, B, C ahead of the old items.
            for (int i = list.size() - 1; i >= 0; i--) {
                News news = list.get(i);
                if (!newsIds.contains(news.getNewsId())) {
                    newsIds.add(news.getNewsId());
                    newsList.add(0, news);
                    newItemCount++;
                }
            }
        } else {
            // Tail items are appended in their batch order and are not counted in newItemCount.
            for (News news : list) {
                if (!newsIds.contains(news.getNewsId())) {
                    newsIds.add(news.getNewsId());
                    newsList.add(news);
                }
            }
        }
    }

    /**
     * get viewType value
     * @param position the position of news
     * @return the viewType
     */
    private int getViewTypeCode(int position) {
        // Out-of-range positions hand classify a null item.
        return NewsCardType.classify(getNews(position)).getValue();
    }

    /* package */ final void refreshRelated(int direction) {
        // Only the older-page direction, 0, feeds related subscriptions; head inserts and other
        // values leave relatedSource untouched.
        if (direction == 0) {
            relatedSource.appendRelatedNews(newsList);
        }
    }

    /**
     * pass the counts on to the related source manager.
     * @param normalCount the normal count
     * @param sourceCount the related source count
     */
    public void updateRelatedSource(int normalCount, int sourceCount) {
        relatedSource.requestRelatedSubscriptions(normalCount, sourceCount);
    }

    /**
     * the count of news inserted at the head by the last insert.
     * @return the new item count
     */
    public int getNewCount() {
        return newItemCount;
    }

    /**
     * get the first non-empty first image value of the news list.
     * @return the first non-empty value, or an empty string
     */
    public String getFirstTitle() {
        // Returns the image value itself, scanning in list order, not a title.
        for (News news : newsList) {
            String image = news.getFirstImage();
            if (!TextUtils.isEmpty(image)) {
                return image;
            }
        }
        return "";
    }

    /**
     * get the title, without highlight tags, of the first news with a first image,
     * or of the first news if none has one.
     * @return the title, or an empty string if the list is empty
     */
    public String getFirstSourceName() {
        // An empty list returns an empty string before the loop.
        if (newsList == null || newsList.size() == 0) {
            return "";
        }
        for (News news : newsList) {
            if (!TextUtils.isEmpty(news.getFirstImage())) {
                return NewsUtil.stripHighlightTags(news.getTitle());
            }
        }
        // If no item has an image, the first item's title is used.
        return NewsUtil.stripHighlightTags(newsList.get(0).getTitle());
    }
}
