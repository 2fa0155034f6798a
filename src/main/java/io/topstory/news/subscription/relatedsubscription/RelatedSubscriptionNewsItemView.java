/*
 * Wraps a RelatedSubscriptionView in a news-list card with a highlight background and top and
 * bottom divider lines. bindItems hands the sources and keywords to the inner view, picks the
 * background color from the view type and repaints through onThemeChanged, which also runs on
 * theme changes. setExpanded switches the inner view between a fixed-height layout with side
 * padding and a wrap-content layout with none.
 */
package io.topstory.news.subscription.relatedsubscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.subscription.view.RelatedSubscriptionView;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

import java.util.List;

/**
 * 一篇资讯,一排图标
 */
public class RelatedSubscriptionNewsItemView extends FrameLayout implements ThemeListener {

    private RelatedSubscriptionView subscriptionView;

    private int backgroundColor;
    private View backgroundView;
    private View topLine;
    private View bottomLine;

    private boolean expanded;

    public RelatedSubscriptionNewsItemView(Context context) {
        this(context, null);
    }

    public RelatedSubscriptionNewsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedSubscriptionNewsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, AppResources.layout.related_subscriptions_item, this);

        backgroundView = findViewById(AppResources.id.highlight_area);
        topLine = findViewById(AppResources.id.divider_top);
        bottomLine = findViewById(AppResources.id.divider_bottom);

        // 相关订阅栏
        subscriptionView = (RelatedSubscriptionView) findViewById(AppResources.id.related_subscription);
        subscriptionView.setTitleRes(AppResources.string.related_subscription_entry_title);
        subscriptionView.setEntryMode(1);

        // Resource id, not a color value; onThemeChanged resolves it for the current theme.
        backgroundColor = AppResources.color.card_background;
    }

    @Override
    public void onThemeChanged() {
        backgroundView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), backgroundColor));
        topLine.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.card_divider));
        bottomLine.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.card_divider_line));
    }

    public void bindItems(List<Source> sources, int viewType, List<String> keywords) {// 绑定栏目
        subscriptionView.setKeywords(keywords);
        subscriptionView.setSources(sources);

        // Once a FUNNY view type switches this to the border color, later binds of other types do
        // not switch it back.
        if (viewType == SourceType.FUNNY.getValue()) {
            backgroundColor = AppResources.color.card_border;
        }
        onThemeChanged();
    }

    public void setExpanded(boolean expanded) {
        // XOR of the two booleans is true only when the state changes, so repeated calls with the
        // same value do nothing.
        if (this.expanded ^ expanded) {
            this.expanded = expanded;
            // The cast requires the inner view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subscriptionView.getLayoutParams();
            if (expanded) {
                params.height = getResources().getDimensionPixelSize(AppResources.dimen.channel_subscription_view_height);
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(AppResources.dimen.channel_content_expanded_padding);
            } else {
                // This is the same LayoutParams object as params, so the height reset and the
                // margin reset below apply together.
                subscriptionView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                params.leftMargin = params.rightMargin = 0;
            }
            subscriptionView.updateLayout(expanded);
        }
    }
}
