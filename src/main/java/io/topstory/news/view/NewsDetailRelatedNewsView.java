/*
 * Shows a "related news" card on a news detail page: it fetches up to four news related to a given
 * id, parses the JSON array into News objects and appends one item view for each. The request's
 * success callback also reports the load time. Parsing happens in the callback, while view
 * building is posted through TaskRunner.post. As in the hot-news card, the view is revealed only
 * on the second showIfReady call, so setLoadListener must be called before that and
 * setClickListener before items arrive. addSectionView can place an extra view at the third
 * position once more than two children exist.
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

import io.topstory.news.analytics.AnalyticsLocation;
import io.topstory.news.analytics.PageReadTracker;
import io.topstory.news.analytics.ViewType;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ContentManager;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

import java.util.List;

import org.json.JSONArray;

public class NewsDetailRelatedNewsView extends LinearLayout implements ThemeListener {
    private DetailHeaderListener loadListener;
    private TextView titleView;
    /**
     * False until the first showIfReady call; any later call shows the view and notifies the
     * listener.
     */
    private boolean loaded;
    /**
     * Read when each item view is added, so setting it later does not affect items already shown.
     */
    private View.OnClickListener clickListener;
    public NewsDetailRelatedNewsView(Context context) {
        this(context, null);
    }

    public NewsDetailRelatedNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.news_detail_related_news_view_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        titleView = (TextView) findViewById(R.id.text_related_more);
        // When the isJapan resource flag is true, the title keeps its typeface but in bold, and
        // then the font helper is applied to it.
        if (getContext().getResources().getBoolean(R.bool.isJapan)) {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            NewsUtil.applyRobotoFont(getContext(), titleView);
        }
    }

    /**
     * 拉取相关新闻
     *
     * @param newsId newsId
     */
    public void loadRelatedNews(long newsId, final int position) {
        // Start time for load tracking; the elapsed time is reported only on success.
        final long t = System.currentTimeMillis();
        NewsRequestWrapper wrapper = NewsRequestWrapper.getInstance();
        // Asks for four related items for the given id; failures are only logged and leave the
        // card without items.
        wrapper.requestRelatedNews(newsId, 4, new JsonArrayCallback() {

            @Override
            public void onRequestError(int statusCode, String error) {
                Log.d("NewsDetailRelatedView", "failed to loadRelatedNews failureMessage:%s", error);
            }

            @Override
            public void onJsonArraySuccess(int statusCode, JSONArray responseArray) {
                Log.d("NewsDetailRelatedView", "loadRelatedNews %s", responseArray.toString());
                showRelatedJson(responseArray, position);
                TrackHelper.trackLoadTime("relevance", System.currentTimeMillis() - t);
            }
        });
    }

    /**
     * 拉取相关新闻成功后显示相关新闻view
     *
     * @param responseArray 响应结果
     */
    private void showRelatedJson(JSONArray responseArray, final int position) {
        // A null or empty parse result adds nothing and never calls showIfReady.
        final List<News> list = News.newsListFromJson(responseArray);
        if (null != list && list.size() != 0) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    addRelatedItems(list, position);
                }
            });
        }
    }

    private void addRelatedItems(List<News> newsList, int position) {
        int num = 0;
        for (News news : newsList) {
            NewsItemView2 itemView;
            if (TextUtils.isEmpty(news.getFirstImage())) {
                itemView = new SimpleNewsItemView(getContext());
            } else {
                itemView = new CompactNewsItemView(getContext());
            }
            // The content loader is chosen by the given position, not by a topic id.
            itemView.bindNews(news, ContentManager.getInstance().getLoader(position));
            itemView.setTag(news);
            num = num + 1;
            // num counts from 1, so with four items grades 1 to 3 go to the first three and the
            // fourth is tagged as the end of the list.
            if (num == newsList.size()) {
                PageReadTracker.tagViewWithType(itemView, AnalyticsLocation.THREE, ViewType.LIST_ITEM_END);// 标识最后一个view
            } else {
                PageReadTracker.tagViewWithGrade(itemView, AnalyticsLocation.THREE, num);//标识位置
            }
            itemView.setOnClickListener(clickListener);
            // Items are appended after every existing child, unlike the hot-news card, which
            // inserts above its last two.
            addView(itemView);
        }
        // One phase of the two-phase reveal, followed by a theme pass for the title and
        // background.
        showIfReady();
        onThemeChanged();
    }


    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.card_background_color));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.black));
        titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ad_loading_bg_color));
        Drawable drawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.title_left_image);
        int size = getResources().getDimensionPixelSize(R.dimen.related_title_icon_size);
        drawable.setBounds(0, 0, size, size);
        // On tablets the title icon goes on the right; on phones it goes on the left.
        if (DeviceUtils.isTablet(getContext())) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void showIfReady() {
        // Unlike the hot-news card, this one is made visible before the listener is notified.
        if (loaded) {
            setVisibility(VISIBLE);
            loadListener.onRefresh();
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

    /**
     * 插入到第三个子view的位置
     *
     * @param view view
     */
    public void addSectionView(View view) {
        // With more than two children the view becomes the third child; for example, with 5
        // children it goes to index 2. With two or fewer it is not added at all.
        int index = getChildCount() > 2 ? 2 : getChildCount();
        if (getChildCount() > 2) {
            addView(view, index);
        }
    }
}
