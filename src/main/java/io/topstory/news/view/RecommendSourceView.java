/*
 * Card that recommends a news source: its logo, name, subscriber count, a subscribe toggle and the
 * title of the first article. bindNews stores the News and fills the views. A ContentObserver on
 * the subscriptions URI, registered only while the view is attached, keeps the subscribe icon in
 * sync with the database. A click on the card, or on the button when the source is already
 * subscribed, opens the source's list. A click on the button when it is not subscribed adds the
 * subscription, unless the subscription limit stops it.
 */
package io.topstory.news.view;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.f.a_2;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.database.SubscriptionsProvider;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

public class RecommendSourceView extends LinearLayout implements View.OnClickListener, NewsItemDisplay {
    /**
     * Stays null until bindNews runs; refreshSubscribeState returns early while it is null.
     */
    private News news;
    /**
     * Cached subscription state that onClick uses to choose between opening the source and
     * subscribing.
     */
    private boolean subscribed;

    private TextView title;
    private ImageView logo;
    private TextView sourceName;
    private TextView subscriberCount;
    private ImageView subscribeButton;
    private View background;
    private ImageView closeButton;

    /**
     * new Handler() binds to the constructing thread's Looper, so the view must be created on a
     * thread that has one, and change callbacks arrive on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshSubscribeState();
        }
    };

    public RecommendSourceView(Context context) {
        super(context);
        initViews(context);
        // Vertical orientation is set after inflation; it arranges the inflated children in a
        // column.
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With notifyForDescendants set to true, changes to any URI under the subscriptions URI
        // also fire the observer. The registration is paired with the unregister in
        // onDetachedFromWindow so the resolver does not keep holding this view.
        getContext().getContentResolver().registerContentObserver(SubscriptionsProvider.contentUri, true, observer);
        // Picks up subscription changes made while the view was detached and unobserved.
        refreshSubscribeState();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the database on every call, and it is called from attach, theme changes and observer
     * callbacks. The cached flag and the icon are updated together.
     */
    final void refreshSubscribeState() {
        if (news == null) {
            return;
        }
        subscribed = NewsDbManager.getInstance().isSubscribed(getContext(), news.getSource());
        updateSubscribeIcon(subscribed);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.layout.recommend_source_card, this);
        background = findViewById(AppResources.id.content);
        logo = (ImageView) findViewById(AppResources.id.source_logo);
        sourceName = (TextView) findViewById(AppResources.id.source_name);
        subscriberCount = (TextView) findViewById(AppResources.id.subscribercount);
        subscribeButton = (ImageView) findViewById(AppResources.id.subscribe_button);
        title = (TextView) findViewById(AppResources.id.news_title);
        closeButton = (ImageView) findViewById(AppResources.id.close_button);

        NewsUtil.applyRobotoFont(getContext(), subscriberCount);
        NewsUtil.applyFont(context, sourceName, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(context, title, FontStyle.ROBOTO_MEDIUM);

        // The card and the subscribe button share one handler; onClick tells them apart by view
        // id.
        setOnClickListener(this);
        subscribeButton.setOnClickListener(this);

        // Fires once per view instance when the view is built, not on each bind.
        TrackHelper.trackRecommendSubscription("show");
        TrackUtil.trackSubscription("recommend_subscription", "show");
    }

    @Override
    public void bindNews(BaseNews baseNews, a_2 listener) {
        // The cast expects a News instance; any other BaseNews subtype throws ClassCastException.
        news = (News) baseNews;
        Source source = news.getSource();
        sourceName.setText(source.getName());
        subscriberCount.setText(String.valueOf(source.getLikes()));

        // Keyword sources have no image, so an avatar bitmap is drawn with a colour derived from
        // the source name; the cast requires an Activity context.
        if (NewsUtil.isKeywordSource(source)) {
            int circleColor = SubscriptionHelper.colorForKey(source.getName());
            Bitmap avatar = NewsUtil.createAvatarBitmap((Activity) getContext(), source.getName(), circleColor);
            logo.setImageBitmap(avatar);
        } else {
            ImageLoaderHelper.displayImageWithOptions(logo, source.getImage(),
                    ImageLoaderHelper.createDisplayOptions(NightModeUtils.mapResourceId(AppResources.drawable.default_source_logo)), listener);
        }
        // Requires at least one sub-news item; an empty list throws IndexOutOfBoundsException.
        title.setText(news.getSubNews().get(0).getTitle());

        onThemeChanged();
        refresh();
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, AppResources.drawable.item_news_card_background));

        background.setBackgroundDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.subscribe_article_header_background));
        NightModeUtils.applyNightAlpha(logo.getDrawable());
        subscriberCount.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.recommend_source_count));

        // Despite its name, this holds a resolved colour value, shared by the source name and the
        // title.
        int titleResId = NightModeUtils.getThemeColor(context, AppResources.color.title);
        sourceName.setTextColor(titleResId);
        title.setTextColor(titleResId);

        Drawable icon = NightModeUtils.getThemeDrawable(context, AppResources.drawable.icon_large_subscribers_liked);
        // Tablets place the liked icon to the right of the count; other devices place it on the
        // left.
        if (DeviceUtils.isTablet(context)) {
            subscriberCount.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            subscriberCount.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.cover_operation));

        // Repaints the subscribe icon with drawables for the current theme and re-reads the state
        // from the database.
        refreshSubscribeState();
    }

    /**
     * The position is stored as the close button's tag, so one shared listener can tell which card
     * was dismissed.
     */
    @Override
    public void setActionButton(boolean visible, int position, OnClickListener clickListener) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
        closeButton.setTag(position);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void setDuration(long time) {
    }

    @Override
    public void onClick(View view) {
        Source source = news.getSource();
        // Example: tapping the button on an already subscribed source opens its list, the same as
        // tapping the card.
        if (view.getId() != AppResources.id.subscribe_button || subscribed) {
            NewsUtil.startSubscribedList(getContext(), source);
            TrackHelper.trackRecommendSubscription("enter_source_detail");
            TrackUtil.trackSubscription("recommend_subscription", "click");
        } else {
            // When enforceLimit returns true the subscription is refused and nothing changes here.
            if (!SubscriptionLimit.enforceLimit((Activity) getContext())) {
                TrackHelper.trackRecommendSubscription("add_source");
                TrackUtil.trackSubscription("add", "in_newslist");
                EventTracker2.trackSourceChange(source.getName(), "add_in_newslist", true);
                // The local flag and icon are updated right away. The database write then triggers
                // the observer, which re-reads the same state.
                subscribed = true;
                SubscriptionHelper.setSubscribed(getContext(), source, subscribed);
                updateSubscribeIcon(subscribed);
            }
        }
    }

    /**
     * The parameter shadows the field, so the icon reflects the value passed in, not the cached
     * flag.
     */
    private void updateSubscribeIcon(boolean subscribed) {
        int resId = subscribed ? AppResources.drawable.icon_large_follow_pane_followed : AppResources.drawable.icon_large_follow_pane_follow;
        subscribeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), resId));
    }

    @Override
    public void refresh() {
        // Title size from TextZoomSettings in pixels, reapplied after every bind.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
    }
}
