/*
 * Shows a bar that invites the reader to subscribe to the bound source, or to open it once
 * subscribed. bindSource fills the text and icon a single time and reads the subscription state. A
 * content observer on the subscriptions provider re-reads that state whenever subscriptions
 * change. While attached, the view is SubscriptionGuideHelper's listener, so onGuideReady makes it
 * visible, and each time the window regains focus it re-checks visibility through hasReachedScore.
 * Tapping the subscribe icon either subscribes, subject to the subscription limit, or opens the
 * source list; tapping elsewhere always opens the list.
 */
package io.topstory.news.subscription.guide;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.database.NewsDbManager;
import io.topstory.news.database.SubscriptionsProvider;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SubscriptionImageLoadingListener;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

/**
 * 订阅栏
 */
public class SubscriptionGuideView extends LinearLayout implements View.OnClickListener, SubscriptionGuideListener {
    /**
     * Set once by bindSource and null until then; refreshSubscription ignores a null source.
     */
    BaseSource source;

    /**
     * Cached subscription state that decides both the icon and what a tap on it does.
     */
    private boolean subscribed;

    private ImageView icon;
    private TextView guideText;
    private ImageView subscribeIcon;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so onChange runs there
     * and reloads state for whatever source is bound at that moment.
     */
    private ContentObserver subscriptionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshSubscription(source);
        }
    };
    private View divider;

    private com.c.a.b.f.a_2 imageLoadListener = new SubscriptionImageLoadingListener();


    public SubscriptionGuideView(Context context) {
        this(context, null);
    }

    public SubscriptionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setupViews();
        // Registered with notifyForDescendants true, so a change to any URI under the
        // subscriptions content URI triggers a refresh.
        getContext().getContentResolver().registerContentObserver(SubscriptionsProvider.contentUri, true, subscriptionObserver);
    }

    private void setupViews() {
        inflate(getContext(), AppResources.layout.subscription_guide, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.subscription_bar_background));
        setOnClickListener(this);

        icon = (ImageView) findViewById(AppResources.id.channel_icon);
        guideText = (TextView) findViewById(AppResources.id.guide_text);
        guideText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.subscription_bar_text));
        subscribeIcon = (ImageView) findViewById(AppResources.id.subscribe_icon);
        subscribeIcon.setOnClickListener(this);
    }

    public void bindSource(BaseSource source) {
        // Only the first non-null source is accepted and later calls are ignored, so a view
        // instance shows one source for its lifetime.
        if (this.source == null && source != null) {
            this.source = source;

            String guideString = getContext().getString(AppResources.string.subscription_guide_bar, source.getName());
            guideText.setText(guideString);

            if (NewsUtil.isKeywordSource(this.source)) {
                int color = SubscriptionHelper.colorForKey(this.source.getName());
                // The cast requires the view's context to be an Activity.
                Bitmap bitmap = NewsUtil.createAvatarBitmap((Activity) getContext(), this.source.getName(), color);
                icon.setImageBitmap(bitmap);
            } else {
                ImageLoaderHelper.displayImageWithOptions(icon, source.getImage(), ImageLoaderHelper.createDisplayOptions(NightModeUtils.mapResourceId(AppResources.drawable.default_channel_icon)), imageLoadListener);
            }
            NightModeUtils.applyNightAlpha(icon.getDrawable());

            refreshSubscription(source);
        }
    }

    public BaseSource getSource() {
        return source;
    }

    private void refreshSubscription(BaseSource source) {
        if (source != null) {
            subscribed = NewsDbManager.getInstance().isSubscribed(getContext(), source);
            updateSubscribeIcon(subscribed);
        }
    }

    private void updateSubscribeIcon(boolean subscribed) {
        int drawableResId;
        if (subscribed) {
            drawableResId = AppResources.drawable.subscription_enter;
        } else {
            drawableResId = AppResources.drawable.subscribe_bright_icon;
        }
        subscribeIcon.setImageDrawable(DeviceUtils.wrapDrawable(NightModeUtils.getThemeDrawable(getContext(), drawableResId), true));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.subscribe_icon) {
            if (subscribed) {
                openSource();
            } else {
                TrackHelper.trackSubscriptionGuideOk();
                TrackUtil.trackSubscription("add", "in_detail_top");

                // A true return from enforceLimit skips the subscription; otherwise the local
                // state, the stored subscription and the icon are updated together.
                if (!SubscriptionLimit.enforceLimit((Activity) getContext())) {
                    subscribed = true;
                    EventTracker2.trackSourceChange(this.source.getName(), "add_in_guide", true);
                    SubscriptionHelper.setSubscribed(getContext(), this.source, true);
                    updateSubscribeIcon(subscribed);
                }
            }
        } else {
            openSource();
        }
    }

    private void openSource() {
        NewsUtil.startSubscribedList(getContext(), source);
        TrackHelper.trackSubscriptionGuideEnter();
        TrackUtil.trackSubscription("enter", "in_detail_top");
    }

    @Override
    protected void onAttachedToWindow() {
        // The helper holds one static listener, so the most recently attached view receives
        // notifications, and detaching any view clears them.
        SubscriptionGuideHelper.setListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getContentResolver().unregisterContentObserver(subscriptionObserver);
        SubscriptionGuideHelper.setListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Re-checks on focus gain because the score may have changed while another screen was in
        // front; losing focus leaves visibility as it is.
        if (hasWindowFocus) {
            setGuideVisible(SubscriptionGuideHelper.hasReachedScore(getContext(), source));
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onGuideReady() {
        // Posting defers the visibility change to the view's message queue instead of running it
        // inside the helper's call.
        post(new Runnable() {
            @Override
            public void run() {
                setGuideVisible(true);
            }
        });
    }

    private void setGuideVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        setVisibility(visibility);

        if (divider != null) {
            divider.setVisibility(visibility);
        }

        if (visible) {
            TrackHelper.trackSubscriptionGuideShow();
        }
    }
}
