/*
 * Backs a news list view: it holds a channel's filtered news, maps each item to a card view class,
 * and appends further pages as they load. setNews and appendNews drop items that are not
 * displayable and remember the id of the last item received. loadMore passes that id to
 * ContentManager to request more data for the channel, with results going to the listener given by
 * setListener. The row count is cached and refreshed only by notifyDataSetChanged, or by getCount
 * while the cache is not positive, so callers must notify after changing the list. With no news,
 * the adapter reports one row, or two in landscape.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lorsania.util.DisplayManager;

import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.analytics.AnalyticsLocation;
import io.topstory.news.analytics.PageReadTracker;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsTab;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.ImageNewsCardView;
import io.topstory.news.view.ImageNewsView;
import io.topstory.news.view.MultiImageNewsItemView;
import io.topstory.news.view.NewsCardView;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.view.NewsItemView;
import io.topstory.news.view.SimpleNewsItemView2;
import io.topstory.news.view.TextNewsView;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Card types that get their own view type: getItemViewType returns the index of an item's type
     * in this array, and getViewTypeCount returns its length of 5.
     */
    private static final int[] viewTypes = new int[]{
            NewsCardType.NONE.getValue(),
            NewsCardType.SINGLE.getValue(),
            NewsCardType.MULTI.getValue(),
            NewsCardType.BIG.getValue(),
            NewsCardType.ATLAS.getValue(),
    };

    private Context context;
    private List<News> newsList;
    /**
     * Cached row count, taken from newsList.size() in notifyDataSetChanged, or in getCount while
     * it is not positive.
     */
    private int count;

    private NewsTab channel;
    /**
     * 最后一条新闻的id
     */
    private long lastNewsId = -1;
    private boolean loading;
    private NewsLoadListener listener;
    /**
     * A single instance is passed to every ad view that getView creates.
     */
    private NewsImageListener advertState = new NewsImageListener();

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public void setChannel(NewsTab channel) {
        this.channel = channel;
    }

    public boolean setNews(List<News> newsList) {
        this.newsList = new ArrayList<>();
        appendNews(newsList);
        // True when at least one item passed the displayable filter.
        return this.newsList.size() != 0;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public int getChannelId() {
        return channel == null ? 0 : channel.id;
    }

    @Override
    public synchronized int getCount() {
        int ret = 0;
        if (newsList == null || newsList.size() == 0) {
            // Placeholder rows shown while there is no news.
            ret = DisplayManager.isLandscape(context) ? 2 : 1;
        } else {
            // The count stays at its cached value after appends until notifyDataSetChanged updates
            // it; for example, with 10 cached and 5 appended, only 10 rows show until the adapter
            // is notified.
            if (count <= 0) {
                count = newsList.size();
            }
            ret = count;
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    public synchronized News getNews(int position) {
        News ret = null;
        if (newsList != null && newsList.size() != 0) {
            ret = newsList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        long ret = 0;
        if (newsList != null && newsList.size() != 0) {
            ret = getNews(position).getNewsId();
        }
        return ret;
    }

    @Override
    public void notifyDataSetChanged() {
        if (newsList != null) {
            // The count is refreshed before the superclass notifies observers, so they read the
            // new size.
            this.count = newsList.size();
        }
        super.notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (newsList == null || newsList.size() == 0) {
            // -1 is AdapterView's ignored view type, so placeholder rows are not recycled.
            return -1;
        } else {
            int newsStyleType = getItemType(position);
            return NewsUtil.indexOfValue(viewTypes, newsStyleType);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        News news = getNews(position);

        // 如果是广告数据，则取出广告view返回
        if (BaseAdvertNews.isAdvert(news)) {
            // Ad views are built by AdvertViews from the channel's feature value, or from -1 when
            // there is no channel.
            int adType = channel == null ? -1 : channel.feature;
            view = AdvertViews.createAdView(context, adType, (BaseAdvertNews) news, convertView, advertState);
        } else {
            int newsType = getItemType(position);
            boolean landscape = DisplayManager.isLandscape(context);
            // The wide-layout check comes before the per-type branches. In landscape on a normal
            // channel, every non-negative type, including NONE and MULTI, therefore gets an
            // ImageNewsView.
            if (newsType == NewsCardType.SINGLE.getValue() || shouldUseWideLayout(landscape, newsType)) {
                // A recycled view is reused only if it is already the needed class; otherwise a
                // new one is built.
                if (!(convertView instanceof ImageNewsView)) {
                    view = new ImageNewsView(context);
                } else {
                    view = convertView;
                }
                ((ImageNewsView) view).applyCompactLayout(landscape, newsType == NewsCardType.NONE.getValue());
            } else if (newsType == NewsCardType.NONE.getValue()) {
                if (!(convertView instanceof TextNewsView)) {
                    view = new TextNewsView(context);
                } else {
                    view = convertView;
                }
            } else if (newsType == NewsCardType.MULTI.getValue()) {
                if (!(convertView instanceof MultiImageNewsItemView)) {
                    view = new MultiImageNewsItemView(context);
                } else {
                    view = convertView;
                }
            } else if (newsType == NewsCardType.ATLAS.getValue()) {
                if (!(convertView instanceof NewsItemView)) {
                    view = new NewsItemView(context);
                } else {
                    view = convertView;
                }
            } else if (newsType == NewsCardType.BIG.getValue()) {
                if (!(convertView instanceof SimpleNewsItemView2)) {
                    view = new SimpleNewsItemView2(context);
                } else {
                    view = convertView;
                }
            } else if (newsType == NewsCardType.TOPIC.getValue()) {
                if (!(convertView instanceof NewsCardView)) {
                    view = new NewsCardView(context, 1);
                } else {
                    view = convertView;
                }
            } else if (newsType == NewsCardType.VIDEO.getValue()) {
                if (!(convertView instanceof ImageNewsCardView)) {
                    view = new ImageNewsCardView(context);
                } else {
                    view = convertView;
                }
            } else {
                // Types with no matching view get a 1x1 empty view, returned without binding or
                // read tracking.
                View holder = new View(context);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, 1);
                holder.setLayoutParams(lp);
                return holder;
            }

            ((NewsItemDisplay) view).bindNews(news, ContentManager.getInstance().getLoader(getChannelId()));
            // The grade is the 1-based row; for example, position 0 is tagged 1.
            PageReadTracker.tagViewWithGrade(view, AnalyticsLocation.FIVE, position + 1);
        }

        return view;
    }

    // In landscape, normal channels (or no channel) use the wide layout.
    private boolean shouldUseWideLayout(boolean landscape, int newsType) {
        return landscape && newsType >= 0 && (channel == null || channel.type == NewsChannel.NORMAL.getValue());
    }


    private int getItemType(int position) {
        // The card type comes from NewsCardType.classify applied to the item at this position.
        int type = NewsCardType.classify(getNews(position)).getValue();
        return type;
    }

    public void loadMore() {
        // Needs setNews to have run first; the request carries this channel's id and lastNewsId.
        if (newsList != null && !loading) {
            // loading is true only while requestPageData runs, so it blocks only calls that
            // re-enter during that call.
            loading = true;
            ContentManager.getInstance().requestPageData(getChannelId(), lastNewsId, listener);
            loading = false;
            TrackHelper.trackLoadMoreNews();
        }

    }

    public void appendNews(List<News> newNews) {
        // newsList must already exist (set by setNews), and newNews must be non-null and
        // non-empty; an empty list fails at the last-element lookup below.
        for (News news : newNews) {
            if (isDisplayable(news)) {
                newsList.add(news);
            }
        }
        // Taken from the last received item even when the filter dropped it, so the next request
        // continues past filtered items.
        lastNewsId = newNews.get(newNews.size() - 1).getNewsId();
    }

    private boolean isDisplayable(News news) {
        // Excludes refresh hints, source items, info type 5 and weather items.
        return !NewsCardType.isRefreshHint(news)
                && !news.isSource()
                && news.getInfoType() != 5
                && !NewsCardType.isWeatherNews(news);
    }

    public void setListener(NewsLoadListener listener) {
        this.listener = listener;
    }
}
