/*
 * Shows a recommendation card for one subscription source. The card has a source button and name,
 * up to two of the source's sub-news items, and a feedback area that opens the source's subscribed
 * list. bindNews must run before any click is handled, because onClick reads the bound news. Item
 * views are rebuilt on each bind and tagged with their News, so one click listener can tell them
 * apart. Showing the card, clicking an item and entering the source are each reported to two
 * tracking helpers.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.view.SubscriptionSourceItemInNewsDetail;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.List;

public class RecommendSubscriptionView extends LinearLayout implements View.OnClickListener, NewsItemDisplay {

    private ViewGroup itemContainer;
    private SubscriptionSourceItemInNewsDetail subscriptionView;
    private TextView sourceNameView;
    private View feedbackView;
    private ImageView actionImage;
    private View dividerView;
    private View contentView;

    private News news;
    
    public RecommendSubscriptionView(Context context) {
        super(context);
        initViews(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.recommend_subscription_layout, this);

        contentView = findViewById(R.id.recommend_container);
        itemContainer = (ViewGroup) findViewById(R.id.recommend_item_container);
        subscriptionView = (SubscriptionSourceItemInNewsDetail) findViewById(R.id.source_button);
        sourceNameView = (TextView) findViewById(R.id.source_name);
        feedbackView = findViewById(R.id.recommend_feedback);
        actionImage = (ImageView) findViewById(R.id.recommend_action_image);
        dividerView = findViewById(R.id.recommend_divider);
        NewsUtil.applyFont(context, sourceNameView, FontStyle.ROBOTO_MEDIUM);

        subscriptionView.setMode(R.drawable.news_brand_card_view_bg);
        feedbackView.setOnClickListener(this);
        // Show events are tracked once per construction, not on each bind.
        TrackHelper.trackRecommendSubscription("show");
        TrackUtil.trackSubscription("recommend_subscription", "show");
    }
    
    @Override
    public void bindNews(BaseNews base, com.c.a.b.f.a_2 listener) {
        // The cast needs a News instance, and the news must carry a source and a sub-news list for
        // the lines below.
        this.news = (News)base;
        List<News> subs = this.news.getSubNews();
        Source source = this.news.getSource();
        subscriptionView.bindSource(this.news.getSource());
        sourceNameView.setText(getResources().getString(R.string.recommend_source_format, source.getName()));
        // Clears earlier items so a rebound card doesn't keep children from the previous news.
        itemContainer.removeAllViews();
        // At most two items are shown: with five sub-news, indices 0 and 1 are added; with one,
        // only index 0.
        for (int i = 0; i < subs.size() && i < 2; ++i) {
            addNewsItem(subs.get(i), i, listener);
        }
        // Reapplies the theme's drawables and colors to the card after binding.
        onThemeChanged();
    }
    
    private void addNewsItem(News news, int index, com.c.a.b.f.a_2 listener) {
        NewsItemView2 view;
        // A sub-news without a first image gets a text-only item view; otherwise it gets an image
        // item view.
        if (news.getFirstImage() == null) {
            view = new TextNewsView(getContext());
        } else {
            view = new ImageNewsView(getContext());
        }
        view.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.recommend_item_height), R.drawable.news_brand_card_view_bg);
        // Inserting at the loop index keeps items in sub-news order.
        itemContainer.addView(view, index);
        view.setOnClickListener(this);
        // onClick uses this News tag to find which item was tapped.
        view.setTag(news);
        view.refresh();
        view.bindNews(news, listener);
    }
    
    @Override
    public void onThemeChanged() {
        Context context = getContext();
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, R.drawable.recommend_card_bg));
        sourceNameView.setTextColor(NightModeUtils.getThemeColor(context, R.color.recommend_source_name));
        sourceNameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.small_small_space));
        Drawable right = null;
        // Tablets get their own arrow drawable beside the source name.
        if (DeviceUtils.isTablet(getContext())) {
            right = NightModeUtils.getThemeDrawable(context, R.drawable.recommend_source_arrow_tablet);
        } else {
            right = NightModeUtils.getThemeDrawable(context, R.drawable.recommend_source_arrow);
        }
        // The third slot of the relative setter is the end side, so the arrow follows layout
        // direction.
        sourceNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, right, null);
        contentView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.source_content_bg));
        actionImage.setImageDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.recommend_action_arrow));
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(context, R.color.recommend_divider));
        feedbackView.setBackgroundDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.news_brand_card_view_bg));
    }

    @Override
    public void setActionButton(boolean visible, int drawableResId, View.OnClickListener listener) {
        // The resource id is only stored as the tag; the image itself comes from onThemeChanged.
        actionImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionImage.setTag(drawableResId);
        actionImage.setOnClickListener(listener);
    }

    @Override
    public void setDuration(long duration) {}
    
    @Override
    public void onClick(View v) {
        if (v == feedbackView) {// source content
            NewsUtil.startSubscribedList(getContext(), news.getSource());
            TrackHelper.trackRecommendSubscription("enter_source_detail");
            TrackUtil.trackSubscription("enter", "in_newslist");
        } else {
            Object tag = v.getTag();
            // Only item views carry a News tag; other clicked views fall through with no action.
            if (tag instanceof News) {
                News news = (News) tag;
                // The tapped sub-news is marked read, takes the card's tab type, and opens with
                // the card's tab URL and news id and the INVALID origin value.
                news.setRead(true);
                news.setTabType(this.news.getTabType());
                NewsUtil.startNewsDetailByUrlId(getContext(), news, this.news.getTabUrl(), this.news.getNewsId(), NewsOrigin.INVALID.getValue());
                markAsClicked(v);
                TrackHelper.trackRecommendSubscription("click");
                TrackUtil.trackSubscription("recommend_subscription", "click");
            }
        }
    }
    
    private void markAsClicked(View view) {
        // Only NewsItemView2 instances can be highlighted; other views are left unchanged.
        if (view instanceof NewsItemView2) {
            ((NewsItemView2) view).setHighlighted(true);
        }
    }

    @Override
    public void refresh() {
        // Recycles the item views; the next bindNews builds new ones.
        NewsUtil.recycleView(itemContainer);
    }
    
}
