/*
 * Shows a "hot news" card on a news detail page: it fetches three top news items for the current
 * item's category and inserts them as item views above the last two children of its inflated
 * layout. bindNews resolves the item's tab and sets the title and "more" texts, then requests the
 * news. The callback goes through postNewsList and TaskRunner.post to addNewsItems, which builds
 * the item views, tags them for read tracking, shows the divider when needed and reapplies the
 * theme. The card becomes visible only on the second showIfReady call, so setLoadListener must be
 * called before then, and setClickListener before items arrive.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsTabManager;
import io.topstory.news.analytics.AnalyticsLocation;
import io.topstory.news.analytics.PageReadTracker;
import io.topstory.news.analytics.ViewType;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCallback;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

import java.util.List;

/**
 * 新闻详情页的热点新闻类
 */
public class NewsDetailHotNewsView extends LinearLayout implements ThemeListener {
    /**
     * Called from showIfReady once both phases have run; if it is still null at that point the
     * call throws.
     */
    private DetailHeaderListener loadListener;
    private TextView titleView;
    private TextView sourceView;
    private View dividerView;
    /**
     * False until the first showIfReady call; any later call reveals the view.
     */
    private boolean loaded;
    /**
     * One listener is shared by every inserted item view and the divider. Item views get it when
     * they are added, and the divider gets it in onThemeChanged, so setting it later does not
     * reach views that were already wired.
     */
    private View.OnClickListener clickListener;

    public NewsDetailHotNewsView(Context context) {
        this(context, null);
    }

    public NewsDetailHotNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.news_detail_hot_news_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        titleView = (TextView) findViewById(R.id.text_title);
        sourceView = (TextView) findViewById(R.id.text_source);
        dividerView = findViewById(R.id.view_divider);
        // When the isJapan resource flag is true, the title keeps its typeface but in bold, and
        // then the font helper is applied to it.
        if (getContext().getResources().getBoolean(R.bool.isJapan)) {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            NewsUtil.applyRobotoFont(getContext(), titleView);
        }
    }

    /**
     * 拉取热点新闻
     *
     * @param newsItem 传递当前新闻数据
     * @param position 与新闻频道id比较的tab位置
     */
    public void bindNews(final NewsItem newsItem, final int position) {
        // A null item makes the call do nothing: no texts are set, no request is made, and
        // showIfReady is never reached from here.
        if (null == newsItem) {
            return;
        }
        NewsTabManager manager = NewsTabManager.getInstance();
        NewsTab newsTab = manager.getTabById(newsItem.getTopicId());
        Log.d("NewsDetailHotNewsView", "no tab found for news:%d ", newsItem.getNewsId());
        // Without a matching tab nothing is requested, so the card keeps its inflated texts and
        // gets no items.
        if (null != newsTab) {
            titleView.setText(getContext().getString(R.string.hot_news_view_title, newsTab.name));
            sourceView.setText(getContext().getString(R.string.news_detail_related_more, newsTab.name));
            NewsRequestWrapper wrapper = NewsRequestWrapper.getInstance();
            // Requests three top news in the item's category with the hot-news origin value. The
            // callback carries the topic id and position through to addNewsItems.
            wrapper.requestTopNews(3, newsItem.getCategory(), NewsOrigin.HOT_NEWS.getValue(), new NewsCallback() {
                @Override
                public void onNewsLoaded(List<News> list) {
                    postNewsList(list, newsItem.getTopicId(), position);
                }

                @Override
                public void onError(int statusCode) {
                    // Failures are only logged; the card gets no items and does not reveal itself
                    // from this path.
                    Log.d("NewsDetailHotNewsView", "failed to loadHotNews statusCode:%d", statusCode);
                }
            });
        }
    }

    /**
     * 热点新闻数据拉取成功后刷新view显示数据
     *
     * @param newsList 新闻集合
     * @param topicId  新闻所属的频道id
     */
    final void postNewsList(final List<News> newsList, final int topicId, final int position) {
        // Null or empty results stop here, before showIfReady, so an empty response never counts
        // toward revealing the card.
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        // The views are built inside a Runnable handed to TaskRunner.post, not directly in the
        // network callback.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                addNewsItems(newsList, topicId, position);
            }
        });
    }

    final void addNewsItems(List<News> newsList, int topicId, int position) {
        // New items go just above the last two inflated children. For example, with 4 children the
        // first item lands at index 2 and the next at 3, which pushes the trailing two down and
        // keeps the response order.
        int index = getChildCount() - 2;
        int num = 0;
        for (News news : newsList) {
            NewsItemView2 itemView;
            // Items without a first image use the simple item view; all others use the compact
            // one.
            if (TextUtils.isEmpty(news.getFirstImage())) {
                itemView = new SimpleNewsItemView(getContext());
            } else {
                itemView = new CompactNewsItemView(getContext());
            }
            itemView.bindNews((BaseNews) news, ContentManager.getInstance().getLoader(topicId));
            itemView.setTag(news);
            num++;
            // num counts from 1, so with three items the first two get grades 1 and 2 and the
            // third is tagged as the end of the list.
            if (num == newsList.size()) {
                PageReadTracker.tagViewWithType(itemView, AnalyticsLocation.FOUR, ViewType.LIST_ITEM_END);// 标识最后一个view
            } else {
                PageReadTracker.tagViewWithGrade(itemView, AnalyticsLocation.FOUR, num);//标识位置
            }
            itemView.setOnClickListener(clickListener);
            this.addView(itemView, index);//添加到末尾两个子view的上面
            index = index + 1;
        }
        // One phase of the two-phase reveal.
        showIfReady();
        // The divider is shown only for a non-negative topic id that differs from the given tab
        // position. Its tag stores the topic id so the shared click listener can read it.
        if (topicId >= 0 && topicId != position) {
            dividerView.setVisibility(VISIBLE);
            dividerView.setTag(topicId);
        }
        // Reapplied after adding so the empty-card view, divider, title and source get the current
        // theme, and the divider gets the current click listener.
        onThemeChanged();
    }


    @Override
    public void onThemeChanged() {
        View topView = findViewById(R.id.text_card_empty);
        topView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.card_background_color));
        TaskRunner.setBackground(dividerView, NightModeUtils.getThemeDrawable(getContext(), R.drawable.detail_divider));
        sourceView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.detail_more_text_color));
        // The divider's click listener is attached here, not in setClickListener.
        dividerView.setOnClickListener(clickListener);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.black));
        titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ad_loading_bg_color));
        Drawable drawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.title_left_image);
        int size = getResources().getDimensionPixelSize(R.dimen.related_title_icon_size);
        drawable.setBounds(0, 0, size, size);
        // On tablets the title icon goes on the right and the source icon on the left. Phones
        // mirror this and use a different source icon.
        if (DeviceUtils.isTablet(getContext())) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            sourceView.setCompoundDrawablesWithIntrinsicBounds(NightModeUtils.getThemeDrawable(getContext(), R.drawable.detail_hot_left_icon), null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            sourceView.setCompoundDrawablesWithIntrinsicBounds(null, null, NightModeUtils.getThemeDrawable(getContext(), R.drawable.detail_hot_right_icon), null);
        }
    }

    public void showIfReady() {
        // The first call only sets the flag; every later call notifies the listener and shows the
        // view, whether it comes from addNewsItems or from an outside caller.
        if (loaded) {
            loadListener.onRefresh();
            setVisibility(VISIBLE);
        } else {
            loaded = true;
        }
    }

    public void setLoadListener(DetailHeaderListener listener) {
        this.loadListener = listener;
    }


    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


}
