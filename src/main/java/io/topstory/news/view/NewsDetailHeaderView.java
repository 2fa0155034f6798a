/*
 * Builds the header of a news detail page. It holds two body web views, a title bar, share and
 * like controls, related sources, related and hot news lists, a footer with a more button, and
 * native ad slots. The owner supplies a DetailHeaderListener and setters fill newsItem, source,
 * tab extra, channel and feed flag; refreshDelayed does nothing until newsItem is set. Ad views
 * are either pulled from NewsDetailAdView after a delay (showAdsDelayed, scheduleBodyAd) or pushed
 * back through onAdViewReady, and both paths place them next to children located with
 * indexOfChildId. Theme colors are applied at construction and again on every onThemeChanged.
 */
package io.topstory.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsSingleCategoryActivity;
import io.topstory.news.Refreshable;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.manager.AdViewListener;
import io.topstory.news.advert.manager.NewsDetailAdView;
import io.topstory.news.advert.view.AdvertNativeView;
import io.topstory.news.analytics.AnalyticsLocation;
import io.topstory.news.analytics.PageReadTracker;
import io.topstory.news.analytics.ViewType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.share.NewsDetailShareView;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.subscription.view.RelatedSubscriptionView;
import io.topstory.news.subscription.view.SubscriptionSourceItemInNewsDetail;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.List;

/**
 * news detail page's header view
 */
public class NewsDetailHeaderView extends LinearLayout implements View.OnClickListener, Refreshable, AdViewListener, ThemeListener {
    /**
     * Its position, found by the upperWebView id, is the anchor for body ads; fixWebViewHeight
     * hides it.
     */
    private NewsWebView topWebView;
    private NewsWebView bottomWebView;
    private TextView titleView;
    private LinearLayout titleContainer;
    private BaseSource source;
    private SubscriptionSourceItemInNewsDetail relatedSourcesView;
    NewsDetailHotNewsView hotNewsView;

    /**
     * related news view
     */
    NewsDetailRelatedNewsView relatedNewsView;
    /**
     * share component
     */
    NewsDetailShareView shareView;
    /**
     * footer container view
     */
    LinearLayout footerContainer;
    /**
     * Null until setNewsItem; the like handlers, bindRelatedSources and the more button read it
     * without a null check, so it must be set before they run.
     */
    NewsItem newsItem;
    /**
     * bottom more button
     */
    TextView moreButton;

    private ImageView likeButton;
    private TextView likeCountView;
    /**
     * A value of 1 means liked; refreshLikeState loads it from NewsDbManager, and onLikeClicked
     * sets 1 locally before that reload.
     */
    private int likeState;

    /**
     * Replaced only by non-null values in setExtra; read through getExtraId and stamped on clicked
     * news.
     */
    private NewsTab newsExtra;
    /**
     * Forwarded unchanged when a related or hot news item is opened.
     */
    private long channelId;
    private boolean inFeed;

    private View adPlaceholder;
    /**
     * events listener
     */
    DetailHeaderListener listener;
    /**
     * Built with this header as its AdViewListener, so ads it reports return through
     * onAdViewReady; released when the view is detached.
     */
    NewsDetailAdView adManager;
    /**
     * Set by showAdsDelayed before the delayed insertion runs, and never cleared in this class.
     */
    private boolean ready;
    private View likeAnimTarget;
    /**
     * the screen bounds, used to check whether the like button is on screen
     */
    private Rect visibleBounds;
    /**
     * Lets scheduleBodyAd schedule the body ad once; setAdRequested(false) allows another
     * schedule.
     */
    private boolean adRequested;

    public NewsDetailHeaderView(Context context, DetailHeaderListener listener) {
        super(context, null);
        // Stored before initViews because initViews hands this listener to the related and hot
        // news views.
        this.listener = listener;
        initViews();
    }

    /**
     * initialize all the views
     */
    private void initViews() {
        // Inflates straight into this LinearLayout, so the layout's top-level views become direct
        // children, which indexOfChildId depends on.
        inflate(getContext(), R.layout.header_newsdetail, this);
        setOrientation(VERTICAL);

        topWebView = (NewsWebView) findViewById(R.id.upperWebView);
        bottomWebView = (NewsWebView) findViewById(R.id.bottomWebView);
        hotNewsView = (NewsDetailHotNewsView) findViewById(R.id.news_detail_hot_news_view);

        titleContainer = (LinearLayout) findViewById(R.id.news_detail_title_container);
        titleView = (TextView) findViewById(R.id.news_detail_title);
        relatedSourcesView = (SubscriptionSourceItemInNewsDetail) findViewById(R.id.related_source);
        shareView = (NewsDetailShareView) findViewById(R.id.share_view);

        likeButton = (ImageView) findViewById(R.id.like_icon);
        likeCountView = (TextView) findViewById(R.id.like_count);
        moreButton = (TextView) findViewById(R.id.more_button);
        // The like button gets its click listener later, in refreshLikeState, unlike the more
        // button wired here.
        moreButton.setOnClickListener(this);

        adPlaceholder = findViewById(R.id.ad_placeholder);

        footerContainer = (LinearLayout) findViewById(R.id.footer_container);
        likeAnimTarget = findViewById(R.id.like_anim_target);

        relatedNewsView = (NewsDetailRelatedNewsView) findViewById(R.id.related_news);
        relatedNewsView.setLoadListener(listener);
        relatedNewsView.setClickListener((View.OnClickListener) this);

        hotNewsView.setLoadListener(listener);
        hotNewsView.setClickListener(this);

        // The bold typeface is set before the Roboto font is applied to the title.
        if (getContext().getResources().getBoolean(R.bool.enableRoboto)) {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            NewsUtil.applyRobotoFont(getContext(), titleView);
        }

        adManager = new NewsDetailAdView(getContext(), this);

        initAnalytics();

        initScreenBounds();

        // init views' state
        onThemeChanged();
    }

    /**
     * shareView and footerContainer both report location ONE, the share view by grade 1 and the
     * footer by view type.
     */
    private void initAnalytics() {
        PageReadTracker.tagViewWithType(bottomWebView, AnalyticsLocation.ZERO, ViewType.BIG_VIEW);
        // shareView and footerContainer share the location
        PageReadTracker.tagViewWithGrade(shareView, AnalyticsLocation.ONE, 1);
        PageReadTracker.tagViewWithType(footerContainer, AnalyticsLocation.ONE, ViewType.LIST_ITEM_END);
        PageReadTracker.tagViewWithType(relatedSourcesView, AnalyticsLocation.TWO, ViewType.SMALL_VIEW);
    }

    // this is also called by the constructor
    @Override
    public void onThemeChanged() {
        // Re-reads every themed color and drawable from NightModeUtils, so calling this after a
        // mode switch repaints the whole header.
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_body_page_bg_color));

        // The same split color is used for the title divider and the logo strip.
        int splitLineColor = NightModeUtils.getThemeColor(getContext(), R.color.splitColor);
        findViewById(R.id.news_detail_title_split).setBackgroundColor(splitLineColor);
        findViewById(R.id.related_source_container).setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_body_page_bg_color));
        findViewById(R.id.more_container_logo).setBackgroundColor(splitLineColor);

        likeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.ic_like));
        likeCountView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_text_color_level1));
        moreButton.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_text_color_level1));

        footerContainer.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_item_bg_color));

        int color = NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_background_color_dark);
        topWebView.setBackgroundColor(color);
        bottomWebView.setBackgroundColor(color);
        shareView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_item_bg_color));
        adPlaceholder.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_item_bg_color));

        applyWebViewTheme(topWebView);
        applyWebViewTheme(bottomWebView);
        // Recolors the title only if showTitle has already made its container visible.
        applyTitleTheme();
    }

    private void applyWebViewTheme(WebView webView) {
        // Decided by the global NightModeUtils flag, so both web views follow the app-wide mode.
        if (NightModeUtils.isNightMode()) {
            NightModeUtils.enableWebNightMode(webView);
        } else {
            NightModeUtils.disableWebNightMode(webView);
        }
    }

    private void applyTitleTheme() {
        // A hidden title keeps its old colors; showTitle colors it directly when it is revealed.
        if (titleContainer != null && titleContainer.getVisibility() == View.VISIBLE) {
            titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_text_selector_color_night));
            titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_status_bar_color));
            titleContainer.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_status_bar_color));
        }
    }

    /**
     * Uses the display size from the Activity's window, e.g. 1080x1920 gives Rect(0, 0, 1080,
     * 1920); for a non-Activity context visibleBounds stays null.
     */
    private void initScreenBounds() {
        Point size = new Point();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
            visibleBounds = new Rect(0, 0, size.x, size.y);
        }
    }

    /**
     * set source of this news
     * @param source news source
     */
    public void setSource(BaseSource source) {
        // Only the first non-null source is kept: a later call, or a null argument, changes
        // nothing.
        if (this.source == null && source != null) {
            this.source = source;
            relatedSourcesView.bindSource(source);
            shareView.setSource(source);
        }
    }

    /**
     * called when user click like button
     */
    private void onLikeClicked() {
        // Marks the news as liked locally so that updateLikeCount adds one before refreshLikeState
        // reloads the stored status.
        likeState = 1;

        // do local update and animation
        NewsUtil.showFavoriteFeedback(getContext(), true, newsItem.getNewsId(), likeButton, likeAnimTarget);
        // Runs while likeState is still the local 1, so the shown count includes this like.
        updateLikeCount();
        refreshLikeState();

        TrackHelper.trackDetailLike(true);
        TrackUtil.trackDetail("click", "like");
        // The news id is passed as a string, together with the source bound by setSource, which
        // may still be null.
        SubscriptionGuideHelper.onNewsCommented(getContext(), source, String.valueOf(newsItem.getNewsId()));
    }

    /**
     * Example: getLikeCount returns 41; with likeState 1 the view shows 42, and with any other
     * state it shows 41.
     */
    final void updateLikeCount() {
        int baseCount = newsItem.getLikeCount();
        // increase the count if this news is liked
        int likeCount = baseCount + (likeState == 1 ? 1 : 0);
        likeCountView.setText(String.valueOf(likeCount));
    }

    final void refreshLikeState() {
        // Reads the status for this news and the current account; a result of 1 disables the
        // button, so a liked news gets no further like clicks.
        likeState = NewsDbManager.getInstance().getLikeDislikeStatus(getContext(), newsItem.getNewsId(), NewsUtil.getAccountId());
        likeButton.setEnabled(likeState != 1);
        // The like button only responds after this has run at least once.
        likeButton.setOnClickListener(this);
    }

    /**
     * set related news item
     * @param newsItem news item
     */
    public void setNewsItem(NewsItem newsItem) {
        // Only stores the item; nothing is redrawn until refreshDelayed or a like action reads it.
        this.newsItem = newsItem;
    }

    public void showAdsDelayed() {
        // Becomes true at once, so isAdsReady reports true during the 500 ms before any ad view is
        // added.
        ready = true;
        // do not show ad immediately
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // if footer exists, the middle ad view will be added immediately after it
                int footerIndex = indexOfChildId(R.id.footer_container);
                // indexOfChildId gives -1 when the footer is missing, and index 0 is skipped as
                // well; a footer at index 4 puts the ad at 5.
                if (footerIndex > 0) {
                    // A null view means there is nothing to show, and the slot stays empty.
                    View adView = adManager.getAdView(AdType.NEWS_DETAIL_MIDDLE_NATIVE);
                    if (adView != null) {
                        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        addView(adView, footerIndex + 1, lp);
                        TrackUtil.trackAdmobShow("Show DetailMiddleAd: " +
                                AdvertConfig.getInstance().getPlacementValueByKey(AdType.NEWS_DETAIL_MIDDLE_NATIVE, "admob"));
                    }
                }

                // only add the bottom ad when the related news view has more than two children
                if (relatedNewsView.getChildCount() > 2) {
                    View adView = adManager.getAdView(AdType.NEWS_DETAIL_BOTTOM_NATIVE);
                    if (adView != null) {
                        // The bottom ad is added as a section inside the related news list, not as
                        // a child of this header.
                        relatedNewsView.addSectionView(adView);
                        TrackUtil.trackAdmobShow("Show DetailBottomAd: " +
                                AdvertConfig.getInstance().getPlacementValueByKey(AdType.NEWS_DETAIL_BOTTOM_NATIVE, "admob"));
                    }
                }
            }
        }, 500);
    }

    /**
     * returns the index of child with specified id
     * @param id view id
     * @return child index
     */
    private int indexOfChildId(int id) {
        // Scans direct children only and returns the first match, so views nested deeper are never
        // found and yield -1.
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            if (getChildAt(index).getId() == id) {
                return index;
            }
        }
        return -1;
    }

    /**
     * pass the news to the share view
     * @param news news item
     */
    public void bindNews(News news) {
        // Only the share view receives this object; the like and related parts use the NewsItem
        // from setNewsItem.
        shareView.setNews(news);
    }

    public void setInFeed(boolean inFeed) {
        this.inFeed = inFeed;
    }

    /**
     * refresh state of this view and related views after a delay
     */
    public void refreshDelayed() {
        // Posted on this view with a 500 ms delay; if newsItem is still null when it runs, nothing
        // is shown and onReady is not called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh the show-after-loaded view
                if (newsItem != null) {
                    shareView.setVisibility(VISIBLE);
                    bindRelatedSources();
                    relatedNewsView.showIfReady();
                    hotNewsView.showIfReady();
                    // Called after the related and hot news views have been asked to show
                    // themselves.
                    listener.onReady();
                    footerContainer.setVisibility(VISIBLE);
                    // The stored status is loaded before the count is drawn, e.g. stored 1 with
                    // base 10 shows 11.
                    refreshLikeState();
                    updateLikeCount();
                    moreButton.setText(getResources().getString(R.string.comment_num_tip) + " >");
                }
            }
        }, 500);
    }

    final void bindRelatedSources() {
        // With two or more link sources, the first three are shown (five show three, two show
        // two). Otherwise the single source view is shown, but only for a subscription-type
        // source; if neither holds, both stay as they were.
        List<Source> relatedSources = newsItem.getLinkSources();
        if (relatedSources != null && relatedSources.size() >= 2) {
            findViewById(R.id.related_source_container).setVisibility(VISIBLE);
            // subList returns a view backed by the item's list, not a copy.
            List<Source> sources = relatedSources.subList(0, Math.min(relatedSources.size(), 3));
            RelatedSubscriptionView relatedSubscriptionView = (RelatedSubscriptionView) findViewById(R.id.related_subscription);
            relatedSubscriptionView.setTitleRes(R.string.detail_related_source);
            relatedSubscriptionView.setEntryMode(0);
            relatedSubscriptionView.setSources(sources);
        } else if (source != null && source.getSrcType() == SourceType.SUBSCRIPTION.getValue()) {
            relatedSourcesView.setVisibility(VISIBLE);
            // Applied only on the subscription-source branch; the related-subscription branch
            // keeps its layout margins.
            adjustSourceMargin();
        }
    }

    private void adjustSourceMargin() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Edits the current layout params in place, and only on tablets.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relatedSourcesView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);
        }
    }

    /**
     * retrieve and display related news
     * @param newsId news item's id
     */
    public void bindRelatedNews(long newsId) {
        // The extra id is Integer.MIN_VALUE when no tab extra has been set.
        relatedNewsView.loadRelatedNews(newsId, getExtraId());
    }

    /**
     * show hot news for the current news item
     */
    public void bindHotNews() {
        // Passes newsItem as it stands, which is null if setNewsItem has not been called.
        hotNewsView.bindNews(newsItem, getExtraId());
    }

    NewsWebView getBottomWebView() {
        return bottomWebView;
    }

    NewsWebView getTopWebView() {
        return topWebView;
    }

    View getDetailView() {
        // Looked up on every call, not cached.
        return findViewById(R.id.news_detail_layout);
    }

    void showTitle() {
        // Once visible, the title is also recolored by later onThemeChanged calls through
        // applyTitleTheme.
        titleContainer.setVisibility(VISIBLE);
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_text_selector_color_night));
        titleContainer.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_status_bar_color));
        // apply general theme
        styleTextView(titleView,
                R.color.ntf_common_body_page_bg_color, R.drawable.screenad_reddot, R.dimen.title_icon_size);
    }

    void setExtra(NewsTab extra) {
        // A null extra is ignored, so an earlier tab stays in effect.
        if (extra != null) {
            this.newsExtra = extra;
        }
    }

    private int getExtraId() {
        // Integer.MIN_VALUE stands for "no tab" in the related news URL and in the list loaders.
        return newsExtra == null ? Integer.MIN_VALUE : newsExtra.id;
    }

    void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Places the themed icon on the right in RTL layouts and on the left otherwise.
     */
    private void styleTextView(TextView textView, int backgroundColorResId, int iconResId, int iconSizeRes) {
        textView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.ntf_common_text_selector_color_night));
        textView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), backgroundColorResId));
        Drawable drawable = NightModeUtils.getThemeDrawable(getContext(), iconResId);
        int iconSize = getResources().getDimensionPixelSize(iconSizeRes);
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (DeviceUtils.isRtl(getContext())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other view is handled only when its tag is a News, and other
        // tags are ignored.
        if (v.getId() == R.id.like_icon) {
            onLikeClicked();
        } else if (v.getId() == R.id.view_divider) {
            Intent intent = new Intent(getContext(), NewsSingleCategoryActivity.class);
            // The divider's tag is cast to Integer, so a tag of another type throws
            // ClassCastException.
            intent.putExtra("news_tid", (Integer) v.getTag());
            getContext().startActivity(intent);
            TrackHelper.trackClickCategoryMore();
            TrackUtil.trackClick("category_more");
        } else if (v.getId() == R.id.more_button) {
            // Opens the news item's own link, so newsItem must be set before the more button is
            // clicked.
            NewsUtil.startWebPage(getContext(), newsItem.getLink(), "");
        } else {
            Object tag = v.getTag();
            if (tag instanceof News) {
                News news = (News) tag;
                // The clicked news is tagged with this page's tab before its detail page opens.
                news.setTabType(newsExtra);

                // Built from the clicked news id, not the current page's id.
                String entryUrl = NewsRequestWrapper.getRelatedNewsUrl(String.valueOf(news.getNewsId()), getExtraId());
                // Remains -1 for hot news clicks, or when newsItem is null.
                long imprOwnerNewsId = -1;
                int feature;
                // The source list is decided by the clicked view's direct parent; every other
                // parent counts as hot news.
                if (v.getParent() == relatedNewsView) {
                    TrackHelper.trackDetailRelevance();
                    TrackUtil.trackClick("relevance");
                    feature = NewsOrigin.RELATED_NEWS.getValue();
                    if (newsItem != null) {
                        imprOwnerNewsId = newsItem.getNewsId();
                    }
                } else {// from hot news
                    TrackHelper.trackClickCategoryHotNews();
                    TrackUtil.trackClick("category_hotnews");
                    feature = NewsOrigin.HOT_NEWS.getValue();
                }
                // open the detail page of the clicked news
                NewsUtil.startNewsDetailByUrl(getContext(), news, entryUrl, channelId, imprOwnerNewsId, inFeed, feature);
            }
        }
    }

    /**
     * disable the bottom web view's fading edges
     */
    public void disableFading() {
        // Turns off both the vertical and the horizontal fading edges of the bottom web view.
        bottomWebView.setVerticalFadingEdgeEnabled(false);
        bottomWebView.setHorizontalFadingEdgeEnabled(false);
    }

    /**
     * let the bottom web view fill the height and hide the top web view
     */
    public void fixWebViewHeight() {
        // The params are changed and set back so that the new MATCH_PARENT height takes effect.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomWebView.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        bottomWebView.setLayoutParams(lp);
        topWebView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Recycles both news lists; they are filled again by bindRelatedNews and bindHotNews.
        NewsUtil.recycleView(relatedNewsView);
        NewsUtil.recycleView(hotNewsView);
    }

    @Override
    public void onAdViewReady(AdType type, View adView) {
        // A null type is ignored, as is any type other than the three handled below.
        if (type != null) {
            Log.d("DetailHeaderView", "onAdUpdated, adType = " + type);
            if (type == AdType.NEWS_DETAIL_MIDDLE_NATIVE) {
                int index = indexOfChildId(R.id.footer_container);
                // Same rule as in showAdsDelayed(): the middle ad goes right after the footer, and
                // only when the footer is found beyond index 0.
                if (index > 0) {
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    addView(adView, index + 1, lp);
                }
            } else if (type == AdType.NEWS_DETAIL_BOTTOM_NATIVE) {
                // Same threshold as showAdsDelayed: the list needs more than two children.
                if (relatedNewsView.getChildCount() > 2) {
                    relatedNewsView.addSectionView(adView);
                }
            } else if (type == AdType.NEWS_DETAIL_BODY) {
                // Body ads go right after the top web view, and only when it is found beyond index
                // 0.
                int index = indexOfChildId(R.id.upperWebView);
                if (index > 0) {
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    addView(adView, index + 1, lp);
                }
            }
        }
    }

    /**
     * @return whether the like button is visible within the screen bounds
     */
    public boolean isPostVisible() {
        // Null bounds mean the context was not an Activity, so the check returns false.
        if (visibleBounds == null) {
            return false;
        }
        // local copy to preserve the original visible bounds rect
        Rect bounds = new Rect(visibleBounds.left, visibleBounds.top, visibleBounds.right, visibleBounds.bottom);
        // The result tells whether some part of the like button is visible within those bounds.
        return likeButton.getLocalVisibleRect(bounds);
    }

    /**
     * true once the ads have been scheduled by showAdsDelayed()
     */
    public boolean isAdsReady() {
        return this.ready;
    }

    /**
     * retrieve and display news detail body ad with delay logic
     */
    public void scheduleBodyAd() {
        // The flag is set before the 800 ms task runs, so repeated calls in that window schedule
        // nothing more.
        if (!this.adRequested) {
            adRequested = true;
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // remove an existing ad view after the top web view
                    int nextIndex = indexOfChildId(R.id.upperWebView) + 1;
                    View nextView = getChildAt(nextIndex);
                    // A previous native ad in that slot is removed first, so rescheduling replaces
                    // the body ad instead of stacking a second one.
                    if (nextView instanceof AdvertNativeView) {
                        removeView(nextView);
                    }
                    View detailBodyAdView = adManager.getAdView(AdType.NEWS_DETAIL_BODY);
                    if (detailBodyAdView != null) {
                        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        addView(detailBodyAdView, nextIndex, lp);
                        Log.d("DetailHeaderView", "show body ad view");
                    }
                }
            }, 800);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ad manager is released before the framework detach runs.
        adManager.release();
        super.onDetachedFromWindow();
    }

    public void hideAdPlaceholder() {
        adPlaceholder.setVisibility(View.GONE);
    }

    public void setAdRequested(boolean adRequested) {
        // Passing false lets the next scheduleBodyAd call schedule the body ad again.
        this.adRequested = adRequested;
    }
}
