/*
 * Backs a list view with one subscription source's news feed, keeping an ordered News list plus a
 * set of ids so repeated items are dropped. requestNews asks SubscriptionRequestWrapper for a
 * page, and the callback merges the answer at the head (direction 1) or the tail (any other
 * direction). Adverts are spliced in when native list ads are enabled. On the first load, cached
 * items from SubscriptionNewsCache are shown before the server answers, and they are replaced once
 * that answer has items. Related-subscription items are indexed by position in cachedNews, so they
 * can be taken out and put back. getView picks an item view from the source's card type or the
 * item's own type.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsania.util.DebugUtils;
import com.lorsania.util.DisplayManager;

import io.topstory.news.FunnyNewsItemView;
import io.topstory.news.NewsImageListener;
import io.topstory.news.NewsListListener;
import io.topstory.news.VisibilityListener;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdvertManager;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsItemMarker;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionManager;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionNews;
import io.topstory.news.subscription.relatedsubscription.RelatedSubscriptionNewsItemView;
import io.topstory.news.track.Tracker2;
import io.topstory.news.util.NewsUtils;
import io.topstory.news.view.NewsItemDisplay;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SubscriptionNewsAdapter extends BaseAdapter {

    /**
     * getItemViewType returns an index into this array and getViewTypeCount returns its length
     * (7), so a new card type must be added here before getView can recycle views for it.
     */
    private static final int[] VIEW_TYPES = new int[] { NewsCardType.NONE.getValue(), NewsCardType.ATLAS.getValue(),NewsCardType.BIG.getValue(),NewsCardType.MULTI.getValue(),NewsCardType.SINGLE.getValue(),NewsCardType.FUNNY.getValue(),NewsCardType.ATLAS_CARD.getValue() };

    /**
     * DEFAULT_COUNT is the page size while firstLoad is still true, AUTO_SYNC_COUNT is used for
     * every later request, and FETCH_NUMBER caps how many head items are written to the cache.
     */
    private static final int DEFAULT_COUNT = 20;
    private static final int AUTO_SYNC_COUNT = 8;
    private static final int FETCH_NUMBER = 20;

    private Context context;
    /**
     * Supplies the id and type sent with each request; its type also fixes the card type of every
     * item unless it maps to UNKNOW.
     */
    BaseSource source;
    /** 是否为第一次加载 **/
    boolean firstLoad = true;
    
    /**
     * Passed through to the request and to AdvertViews when advert views are built.
     */
    private int requestType;
    
    /**
     * Head-inserted answers go to index 0, so the head holds the latest merged page; positional
     * get on this LinkedList walks the list.
     */
    List<News> newsList;
    
    /** 相关订阅新闻及其在列表中的位置 **/
    private SparseArray<News> cachedNews = new SparseArray<News>();
    
    /**
     * Holds the ids of merged server items only; adverts added by AdvertManager are not recorded
     * here. It is cleared together with newsList when the first server answer replaces cached
     * items.
     */
    Set<Long> newsIds;

    private RelatedSubscriptionManager relatedManager;
    
    /** 新闻列表加载状况监听器 **/
    private NewsListListener listener;
    /** 频道新闻第一次加载回调**/
    VisibilityListener refreshListener;

    /** 广告及下载缓存控制器 **/
    private NewsImageListener advertCache = new NewsImageListener();

    public SubscriptionNewsAdapter(Context context, BaseSource source, int requestType) {
        this.context = context;
        newsList = new LinkedList<News>();
        newsIds = new HashSet<Long>();
        this.source = source;
        this.requestType = requestType;
        // Each adapter owns its own related-subscription manager, used by updateRelatedNews and
        // loadRelatedSubscription.
        this.relatedManager = new RelatedSubscriptionManager();
    }

    public void setListener(NewsListListener listener) {
        this.listener = listener;
    }

    public void setRefreshListener(VisibilityListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
    	
    	 List<News> list = this.newsList;
         int count = list.size();
         return count;
    }

    /**
     * Returns null for any position outside 0..getCount()-1 instead of throwing.
     */
    public News getNews(int position) {
        News item;
        if (position >= 0 && position < getCount()) {
            item = this.newsList.get(position);
        } else {
            item = null;
        }
        return item;
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items are inserted at the
        // head.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a BIG card value is found at index 2 of VIEW_TYPES, so BIG rows share a
        // recycled view pool.
        return NewsUtils.indexOf(VIEW_TYPES, getNewsViewType(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Orientation is read on every call because it changes both the chosen view class and how
    	// related and atlas views are laid out.
    	boolean isLandscape = DisplayManager.isLandscape(context);
    	int viewType = getNewsViewType(position);
        News news = getNews(position);
        
        View result;
        // Related-subscription and advert items are checked before the card type, so they get
        // their own views whatever the source type is.
        if (NewsCardType.isRelatedSubscription(news)) {
            RelatedSubscriptionNewsItemView view;
            if (!(convertView instanceof RelatedSubscriptionNewsItemView)) {
                view = new RelatedSubscriptionNewsItemView(context);
            } else {
                view = (RelatedSubscriptionNewsItemView) convertView;
            }
            RelatedSubscriptionNews relatedNews = (RelatedSubscriptionNews) news;
            view.bindItems(relatedNews.getSources(), relatedNews.getType2(), relatedNews.getKeywords2());
            view.setExpanded(isLandscape);
            result = view;
        } else if (BaseAdvertNews.isAdvert(news)) {
            result = AdvertViews.createAdView(context, requestType, (BaseAdvertNews) news, convertView, advertCache);
        } else {
            // In this branch every view except the atlas one is bound after the if chain through
            // NewsItemDisplay.bindNews, so each of those view classes must implement that
            // interface. SINGLE cards, and landscape rows the source allows, share the badge view.
            if (viewType == NewsCardType.SINGLE.getValue() || isSingleColumnAllowed(isLandscape, viewType)) {
                io.topstory.news.subscription.view.SubscriptionBadgeView view;
                if (!(convertView instanceof io.topstory.news.subscription.view.SubscriptionBadgeView)) {
                    view = new io.topstory.news.subscription.view.SubscriptionBadgeView(context);
                } else {
                    view = (io.topstory.news.subscription.view.SubscriptionBadgeView) convertView;
                }
                // The second argument is true only for NONE cards.
                view.applyCompactLayout(isLandscape, viewType == NewsCardType.NONE.getValue());
                result = view;
                
            } else {
                if (viewType == NewsCardType.NONE.getValue()) {
                    io.topstory.news.subscription.view.SubscriptionIconView view;
                    if (!(convertView instanceof io.topstory.news.subscription.view.SubscriptionIconView)) {
                        view = new io.topstory.news.subscription.view.SubscriptionIconView(context);
                    } else {
                        view = (io.topstory.news.subscription.view.SubscriptionIconView) convertView;
                    }
                    result = view;
                    
                } else if (viewType == NewsCardType.MULTI.getValue()) {
                    io.topstory.news.view.MultiImageNewsItemView view;
                    if (!(convertView instanceof io.topstory.news.view.MultiImageNewsItemView)) {
                        view = new io.topstory.news.view.MultiImageNewsItemView(context);
                    } else {
                        view = (io.topstory.news.view.MultiImageNewsItemView) convertView;
                    }
                    result = view;
                } else if (viewType == NewsCardType.ATLAS.getValue()||viewType == NewsCardType.ATLAS_CARD.getValue()) {
                	io.topstory.news.subscription.view.VisibleSubscriptionView view;
                    if (!(convertView instanceof io.topstory.news.subscription.view.VisibleSubscriptionView)) {
                        view = new io.topstory.news.subscription.view.VisibleSubscriptionView(context);
                    } else {
                        view = (io.topstory.news.subscription.view.VisibleSubscriptionView) convertView;
                    }
                    result = view;
                    // The atlas view takes the landscape flag in its own bindNews and returns at
                    // once, skipping the shared NewsItemDisplay binding below.
                    view.bindNews(news, advertCache,isLandscape);
                    return result;
                } else if (viewType == NewsCardType.BIG.getValue()){
                	io.topstory.news.subscription.view.SubscriptionCardView view;
                    if (!(convertView instanceof io.topstory.news.subscription.view.SubscriptionCardView)) {
                        view = new io.topstory.news.subscription.view.SubscriptionCardView(context);
                    } else {
                        view = (io.topstory.news.subscription.view.SubscriptionCardView) convertView;
                    }
                    result = view;
  
                } else if (viewType == NewsCardType.FUNNY.getValue()) {
                    FunnyNewsItemView view;
                    if (!(convertView instanceof FunnyNewsItemView)) {
                        view = new FunnyNewsItemView(context);
                    } else {
                        view = (FunnyNewsItemView) convertView;
                    }
                    result = view;
                    
                } else {
                    // unknown view type, reuse convertView
                    DebugUtils.assertTrue(false);
                    result = convertView;
                }
            }
 
            ((NewsItemDisplay) result).bindNews(news, advertCache);
        }

        return result;
    }

    /**
     * Example: in landscape, a BIG card (value not negative) from a source that is neither FUNNY
     * nor ATLAS returns true, so it is drawn with the badge view.
     */
    private boolean isSingleColumnAllowed(boolean isLandscape, int viewType) {
        int sourceType = source.getSrcType();
        return isLandscape && viewType >= 0 && sourceType != SourceType.FUNNY.getValue() && sourceType != SourceType.ATLAS.getValue();
    }

    /**
     * 请求新闻列表
     * 
     * @param newsListUpdateType
     *            新闻列表更新类型
     */
    public void requestNews(final int direction, final int newsListUpdateType) {
    	
    	//获取Id
    	long id = 0;
        // The anchor id stays 0 on the first load.
        int count = DEFAULT_COUNT;
        
        if (firstLoad) {
        	//是否有缓存,有则先显示缓存数据
            List<News> list = SubscriptionNewsCache.loadNewsFromCache(source);
            // Cached items are shown at once and onVisibilityChanged(false) is sent; the server
            // answer follows with onVisibilityChanged(true).
            if (null != list && list.size() > 0) {
                appendNews(list, direction, newsListUpdateType);
                if (null != refreshListener) {
                    refreshListener.onVisibilityChanged(false);
                }
            }
        } else {
            if (newsList.size() > 0) {
                // Direction 0 anchors on the last item's id; any other direction anchors on the
                // first. An empty list keeps id 0.
                id = direction == 0 ? newsList.get(newsList.size() - 1).getNewsId() : newsList.get(0).getNewsId();
            }
            count = AUTO_SYNC_COUNT;
        }

        final int fDirection = direction;
        final int fNewsListUpdateType = newsListUpdateType;
        
        //获取回调
        JsonArrayCallback cb = new JsonArrayCallback() {
        	
            @Override
            public void onJsonArraySuccess(int resource, JSONArray response) {
                // The request timer is closed and the display timer opened on both success and
                // error.
                Tracker2.endSubNewsList("finish subscription news list request");
                Tracker2.startSubNewsList("start display subscription news list");
                
                List<News> list = News.listFromJson(response);
                // Runs before the merge, so for direction 0 the related manager sees the list as
                // it was before this answer.
                updateRelatedNews(fDirection);
                
                boolean flag = null != list && list.size() > 0;
                
                // A failed request never reaches this block, so firstLoad stays true and the next
                // requestNews reads the cache again and sends id 0 with DEFAULT_COUNT.
                if (firstLoad) {
                	//是否需要刷新数据
                	
                    if (refreshListener != null) {
                        refreshListener.onVisibilityChanged(true);
                    }
                	
                	//状态改变,需要去掉缓存
                    if (flag) {
                        // Cached items are dropped only when the server returned something; an
                        // empty answer leaves the cached items on screen.
                        newsList.clear();
                        newsIds.clear();
                    }

                    firstLoad = false;
                }
                appendNews(list, fDirection, fNewsListUpdateType);

                // Only head refreshes with items rewrite the cache; it stores the first min(20,
                // size) entries of the merged list, which can include inserted adverts.
                if (1 == fDirection && flag) {
                	//更新缓存
                    int fetchNumber = Math.min(FETCH_NUMBER, newsList.size());
                    SubscriptionNewsCache.saveNewsToCache(source, newsList.subList(0, fetchNumber));
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
            	
                Tracker2.endSubNewsList("finish subscription news list request");
                Tracker2.startSubNewsList("start display subscription news list");
                updateRelatedNews(fDirection);
                // A null list leaves the feed unchanged but still drives the listener, which
                // receives null if the feed is empty.
                appendNews(null, fDirection, fNewsListUpdateType);
            }
        };

        // Only FUNNY sources ask the server for a refreshed feed.
        boolean refreshFeed = source.getSrcType() == SourceType.FUNNY.getValue();
        Tracker2.endSubNewsList("finish trigger subscription news list request");
        Tracker2.startSubNewsList("start subscription news list request");
        SubscriptionRequestWrapper.getInstance().requestSubscriptionNewsList(source.getSrcId(), source.getSrcType(), id, direction, count,refreshFeed, newsListUpdateType, requestType, cb);
        // The listener is told straight after the request is sent, before any answer arrives:
        // onCountChanged for head requests, onDataRefreshed otherwise.
        if (listener != null) {
            if (1 == direction) {
                listener.onCountChanged(newsListUpdateType);
            } else {
                listener.onDataRefreshed();
            }
        }
    }

    /**
     * 添加新闻列表
     * 
     * @param news
     *            新闻实体类列表
     * @param direction
     *            请求方向
     * @param newsListUpdateType
     *            新闻列表更新类型
     */
    final void appendNews(List<News> news, int direction, int newsListUpdateType) {
    	this.mergeNews(news, direction);
        // The listener gets null only when there was no answer and the feed is empty; otherwise it
        // gets the whole list, even if the merge added nothing.
        List<News> list = (null == news && newsList.size() == 0) ? null : newsList;

        if (listener != null) {
            // Direction 1 reports an insertion at the head; any other direction reports a load.
            if (1 == direction) {
                listener.onNewsInserted(list, newsListUpdateType);
            } else {
                listener.onNewsLoaded(list);
            }
        }
    }

    // 合并新闻源
    private void mergeNews(List<News> news,int direction){
    	// A null answer changes nothing, including cachedNews.
    	if (news != null) {
         	AdvertManager advertManager = AdvertManager.getInstance();
         	
             if (1 == direction) {
                 // Walking the answer backwards while inserting at 0 keeps its order: [a, b, c]
                 // merged into [x] gives [a, b, c, x]. Ids seen before, including repeats within
                 // the same answer, are skipped.
                 for (int i = news.size() - 1; i >= 0; i--) {
                     News n = news.get(i);
                     if (!newsIds.contains(n.getNewsId())) {
                         newsIds.add(n.getNewsId());
                         newsList.add(0, n);
                     }
                 }
                 if (advertManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                     // Adverts are inserted into a copy typed as NewsItemMarker and copied back. Every
                     // inserted item must be a News, or the cast below throws ClassCastException.
                     List<NewsItemMarker> items = new ArrayList<NewsItemMarker>();
                     for (News item : newsList) {
                         items.add(item);
                     }
                     // For head inserts the advert manager is given the full answer size,
                     // including skipped duplicates, while the tail branch passes only the number
                     // actually added.
                     advertManager.insertAds(context, items, true, news.size(), isAtlasOrFunnySource());
                     newsList.clear();
                     for (NewsItemMarker item : items) {
                         newsList.add((News) item);
                     }
                 }
             } else {
                 // Counts only items that were new to newsIds.
                 int count = 0;
                 for (News n : news) {
                     if (!newsIds.contains(n.getNewsId())) {
                         newsIds.add(n.getNewsId());
                         newsList.add(n);
                         ++count;
                     }
                 }
                 if (advertManager.isAdEnabled(AdType.NEWS_LIST_NATIVE)) {
                     List<NewsItemMarker> items = new ArrayList<NewsItemMarker>();
                     for (News item : newsList) {
                         items.add(item);
                     }
                     advertManager.insertAds(context, items, false, count, isAtlasOrFunnySource());
                     newsList.clear();
                     for (NewsItemMarker item : items) {
                         newsList.add((News) item);
                     }
                 }
             }
             // Positions are recorded after the adverts are in place, so the keys are indexes in
             // the final list. Earlier entries are dropped first, since a merge can move every item.
             cachedNews.clear();
             for (int i = 0; i < newsList.size(); i++) {
                 if (NewsCardType.isRelatedSubscription(newsList.get(i))) {
                     cachedNews.put(i, newsList.get(i));
                 }
             }
             //单流是否需要删除
             if (!NewsUtils.isTablet(context) && DisplayManager.isLandscape(context)) {
                 for (int i = cachedNews.size() - 1; i >= 0; i--) {
                	//boolean remove with index
                     int key = cachedNews.keyAt(i);
                     if (NewsCardType.isRelatedSubscription(newsList.get(key))) {
                         newsList.remove(cachedNews.keyAt(i));
                     }
                 }
             }
         }
    }
    
    /**
     * Null-safe, unlike the other source checks in this class.
     */
    private boolean isAtlasOrFunnySource() {
        return source != null && (source.getSrcType() == SourceType.ATLAS.getValue()
                || source.getSrcType() == SourceType.FUNNY.getValue());
    }

    /**
     * 更新相关订阅新闻
     * 
     * @param direction
     *            请求方向
     */
    final void updateRelatedNews(int direction) {
        // Only tail loads (direction 0) hand the list to the related manager; other directions do
        // nothing here.
        if (direction == 0) {
            relatedManager.appendRelatedNews(newsList);
        }
    }

    private int getNewsViewType(int position) {
        // The source type decides the card type for every row; only when it maps to UNKNOW is each
        // item classified on its own.
        int typeCode = NewsCardType.fromSubscriptionType(source.getSrcType()).getValue();
        if (typeCode == NewsCardType.UNKNOW.getValue()) {
            News news = getNews(position);
            return NewsCardType.classify(news).getValue();
        } else {
            return typeCode;
        }
    }
    
    /**
     * 加载相关推荐
     */
    public void loadRelatedSubscription() {
        // Starts a related-subscription request for this source through the adapter's own manager.
        relatedManager.requestRelatedSubscriptions(source.getSrcId(), source.getSrcType());
    }
    
    /**
     * Returns the first title that is neither null nor empty, or "" when no item has one or the
     * list is empty.
     */
    public String getFirstNonEmptyTitle() {
        String title;
        for (News news : newsList) {
        	title = news.getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return "";
    }
    
    /**
     * An empty feed falls back to the source's own name; otherwise it uses the source of the first
     * titled item, or the first item when no title is set.
     */
    public String getSourceName() {
        if (newsList == null || newsList.size() == 0) {
            return source.getName();
        } else {
            for (News news : newsList) {
                if (!TextUtils.isEmpty(news.getTitle())) {
                    return NewsUtils.getSourceName(news.getSource());
                }
            }
            return NewsUtils.getSourceName(newsList.get(0).getSource());
        }
    }

    /**
     * Removal walks keys from high to low and reinsertion from low to high, so each index is right
     * at the moment it is used. Example: keys 3 and 7 in a list of 10 are removed as 7 then 3 and
     * restored as 3 then 7. This holds only if the list has not changed in between. newsIds is
     * left untouched, and nothing is notified when there are no cached items.
     */
    public void toggleCachedNews(boolean hide) {
        if (cachedNews.size() > 0) {
            if (hide) {
                for (int i = cachedNews.size() - 1; i >= 0; i--) {
                    newsList.remove(cachedNews.keyAt(i));
                }
            } else {
                for (int i = 0; i < cachedNews.size(); i++) {
                    newsList.add(cachedNews.keyAt(i), cachedNews.valueAt(i));
                }
            }
            notifyDataSetChanged();
        }
    }

}
