/*
 * A grid tile for one subscribed source: it shows the source's name, a badge with its count and an
 * image for its latest news. Two image views take turns, so each new image loads into the hidden
 * one while the visible one keeps the old picture. bind redraws only when the source id, its count
 * or the first title changes, and it reapplies theme colors on every call. A click opens the
 * source's news list and then clears the count. showOverlay and hideOverlay add and remove a
 * tinted layer over the tile.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;

import io.topstory.news.data.NewsOrigin;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.SourceNews;
import io.topstory.news.subscription.data.SubscribedSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

public class SubscriptionDragGridItemView extends FrameLayout implements View.OnClickListener, ThemeListener {

    /**
     * A color resource id taken from the source id and resolved through NightModeUtils in
     * onThemeChanged.
     */
    private int categoryColor;

    private FrameLayout container;
    private ImageView primaryImage;
    private ImageView secondaryImage;
    private TextView badgeView;
    private TextView subtitleView;
    private ImageView overlay;

    private SubscribedSource source;
    private SourceNews news;
    /**
     * True only until the first loadImage, which passes it to displayHelper.
     */
    private boolean firstLoad = true;
    /**
     * A single helper reused for every image load of this tile; setup refreshes it before each
     * load.
     */
    private SubscriptionImageLoadingListener2 displayHelper = new SubscriptionImageLoadingListener2();

    public SubscriptionDragGridItemView(Context context) {
        this(context, null);
    }

    public SubscriptionDragGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_subscription_drag_grid_item, this);

        setOnClickListener(this);
        container = (FrameLayout) findViewById(AppResources.id.background);
        primaryImage = (ImageView) findViewById(AppResources.id.image_primary);
        secondaryImage = (ImageView) findViewById(AppResources.id.image_secondary);

        badgeView = (TextView) findViewById(AppResources.id.badge);
        subtitleView = (TextView) findViewById(AppResources.id.subtitle);

        NewsUtil.applyFont(getContext(), badgeView, FontStyle.ROBOTO_MEDIUM);
        NewsUtil.applyFont(getContext(), subtitleView, FontStyle.ROBOTO_MEDIUM);
    }

    public void bind(SourceNews news, d_2 imageOptions) {
        // Skips reloading text and image when nothing shown on the tile has changed.
        if (isSourceChanged(news)) {
            this.news = news;
            source = this.news.getSource();

            categoryColor = SubscriptionHelper.colorForId(source.getSrcId());
            setSubtitle(source.getName());
            setBadge(source.getUpCount());
            // The string from firstNonEmptyTitle for this news is the address the image is loaded
            // from.
            loadImage(SubscriptionHelper.firstNonEmptyTitle(news), imageOptions);
        }
        onThemeChanged();
    }

    /**
     * Primary counts as visible only when its visibility is VISIBLE; any other state makes
     * secondary the visible one.
     */
    private ImageView getVisibleImage() {
        return primaryImage.getVisibility() == View.VISIBLE ? primaryImage : secondaryImage;
    }

    private ImageView getHiddenImage() {
        return primaryImage.getVisibility() == View.VISIBLE ? secondaryImage : primaryImage;
    }

    private void loadImage(String url, d_2 imageOptions) {
        // The new image goes into the hidden view. displayHelper gets the source name, firstLoad
        // and both views before the load starts.
        ImageView image = getHiddenImage();
        displayHelper.setup(source.getName(), firstLoad, getVisibleImage(), image);
        firstLoad = false;

        ImageLoaderHelper.displayImageWithOptions(image, url, imageOptions, displayHelper);
    }

    /**
     * The first bind always counts as changed, because news and source are still null. For
     * example, the same source whose count moves from 3 to 4 counts as changed, while the same id,
     * count and title do not.
     */
    private boolean isSourceChanged(SourceNews news) {
        SubscribedSource newSource = news.getSource();
        return this.news == null
                || source == null
                || source.getSrcId() != newSource.getSrcId()
                || source.getUpCount() != newSource.getUpCount()
                || !TextUtils.equals(SubscriptionHelper.firstNonEmptyTitle(this.news),
                SubscriptionHelper.firstNonEmptyTitle(news));
    }

    private void setSubtitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(name);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

    /**
     * Zero or a negative count hides the badge.
     */
    private void setBadge(int newCount) {
        if (newCount > 0) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(formatCount(newCount));
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    private String formatCount(int count) {
        // 150 is shown as "99+", while 99 and below are shown as they are.
        return count > 99 ? String.valueOf(99) + "+" : String.valueOf(count);
    }

    /**
     * Resets the source's count, stores the source through touchSource, and hides the badge.
     */
    public void unsubscribe() {
        source.resetUpCount();
        SubscribedSourceDataManager.getInstance(getContext()).touchSource(source);
        setBadge(0);
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.subscription_item_add_bg));
        // categoryColor is 0 until the first bind sets it.
        container.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), categoryColor));

        NightModeUtils.applyNightAlpha(primaryImage.getDrawable());
        NightModeUtils.applyNightAlpha(secondaryImage.getDrawable());

        badgeView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.white));
        subtitleView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.white));
    }

    @Override
    public void onClick(View v) {
        // bind must have run before a click, because source is read here.
        TrackHelper.trackSubscriptionClick(source.getName());
        TrackUtil.trackSubscription("enter", "in_subscripiton");
        // The list is opened first and the count is cleared afterwards.
        NewsUtil.startSubscribedListWithEntry(getContext(), source, 0,
                NewsOrigin.SUBSCRIPTION_USER.getValue());
        unsubscribe();
    }

    public void showOverlay() {
        // The tinted layer fills the inner container and sits on top of its other children.
        overlay = new ImageView(getContext());
        overlay.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.drag_overlay));
        container.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void hideOverlay() {
        // Removes the layer created by the most recent showOverlay and drops the reference.
        container.removeView(overlay);
        overlay = null;
    }
}
