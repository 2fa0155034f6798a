/*
 * Feeds subscription news items to a list view and picks a row view class for each item. The card
 * type comes from the item's source type, and falls back to classifying the news itself when that
 * type is unknown. getItemViewType maps the card type to its index in viewTypes for recycling,
 * while getView reuses a convertView only when its class matches. Landscape forces the image row
 * for every type. Adverts are wrapped through AdvertViews; other rows are bound through
 * NewsItemDisplay.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsania.util.Assert;
import com.lorsania.util.DisplayManager;

import io.topstory.news.FunnyNewsItemView;
import io.topstory.news.NewsImageListener;
import io.topstory.news.advert.AdvertViews;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.data.NewsWithSource;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.ImageNewsView;
import io.topstory.news.view.MultiImageNewsItemView;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.view.NewsItemView;
import io.topstory.news.view.SimpleNewsItemView2;
import io.topstory.news.view.TextNewsView;

import java.util.LinkedList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {

    /**
     * Array order defines the view type indexes returned by getItemViewType, and its length is the
     * view type count.
     */
    private static final int[] viewTypes = new int[] {
            NewsCardType.NONE.getValue(),
            NewsCardType.ATLAS.getValue(),
            NewsCardType.BIG.getValue(),
            NewsCardType.MULTI.getValue(),
            NewsCardType.SINGLE.getValue(),
            NewsCardType.FUNNY.getValue(),
            NewsCardType.ATLAS_CARD.getValue()
    };

    private Context context;
    private List<NewsWithSource> items;
    /**
     * One listener instance is shared by every row this adapter binds.
     */
    private NewsImageListener itemHelper = new NewsImageListener();

    public SubscriptionAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't affect it;
     * null simply empties the list.
     */
    public void setItems(List<NewsWithSource> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NewsWithSource getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only until setItems replaces the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        return NewsUtil.indexOfValue(viewTypes, resolveViewType(position));
    }

    /**
     * A missing source yields source type -1; when the mapped type is UNKNOW, the news item
     * decides the card type instead.
     */
    private int resolveViewType(int position) {
        NewsWithSource nws = items.get(position);
        int srcType = nws.getSource() != null ? nws.getSource().getSrcType() : -1;
        int type = NewsCardType.fromSubscriptionType(srcType).getValue();

        if (type == NewsCardType.UNKNOW.getValue()) {
            type = NewsCardType.classify(nws.getNews()).getValue();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean landscape = DisplayManager.isLandscape(context);
        int viewType = resolveViewType(position);
        News news = items.get(position).getNews();
        View view;
        // Landscape reuses ImageNewsView for every card type while getItemViewType still reports
        // the card type, so each branch checks the recycled view's class before reusing it.
        if (viewType == NewsCardType.SINGLE.getValue() || landscape) {
            if (!(convertView instanceof ImageNewsView)) {
                view = new ImageNewsView(context);
            } else {
                view = convertView;
            }
            ((ImageNewsView) view).applyCompactLayout(landscape, hasNoImages(news));
        } else if (viewType == NewsCardType.NONE.getValue()) {
            if (!(convertView instanceof TextNewsView)) {
                view = new TextNewsView(context);
            } else {
                view = convertView;
            }
        } else if (viewType == NewsCardType.MULTI.getValue()) {
            if (!(convertView instanceof MultiImageNewsItemView)) {
                view = new MultiImageNewsItemView(context);
            } else {
                view = convertView;
            }
        } else if (viewType == NewsCardType.ATLAS.getValue() ||
                viewType == NewsCardType.ATLAS_CARD.getValue()) {
            // Expanded and non-compact state is set only on creation; a recycled view keeps
            // whatever state it already has.
            if (!(convertView instanceof NewsItemView)) {
                view = new NewsItemView(context);
                ((NewsItemView) view).setExpandedState(true);
                ((NewsItemView) view).setCompact(false);
            } else {
                view = convertView;
            }
        } else if (viewType == NewsCardType.BIG.getValue()) {
            if (!(convertView instanceof SimpleNewsItemView2)) {
                view = new SimpleNewsItemView2(context);
            } else {
                view = convertView;
            }
        } else if (viewType == NewsCardType.FUNNY.getValue()) {
            if (!(convertView instanceof FunnyNewsItemView)) {
                view = new FunnyNewsItemView(context);
            } else {
                view = convertView;
            }
        } else {
            // Any card type not handled above fails the assertion and falls back to the recycled
            // view.
            Assert.isTrue(false);
            view = convertView;
        }

        // Advert rows may be replaced by the view AdvertViews returns; every other row must
        // implement NewsItemDisplay for the cast to hold.
        if (BaseAdvertNews.isAdvert(news)) {
            view = AdvertViews.createAdView(context, NewsOrigin.SUBSCRIPTION.getValue(),
                    (BaseAdvertNews) news, view, itemHelper);
        } else {
            ((NewsItemDisplay) view).bindNews(news, itemHelper);
        }

        return view;
    }

    /**
     * Checks only the first image entry: a null array, an empty array or an empty first string
     * counts as having no images.
     */
    private boolean hasNoImages(News news) {
        String[] imgs = news.getImages();
        return imgs == null || imgs.length == 0 || TextUtils.isEmpty(imgs[0]);
    }

}
