/*
 * A card for one subscription source showing its icon, its name, a type icon for non-keyword
 * sources and a button that toggles the subscription. bindSource sizes the card and skips
 * rebinding when the source and its stored subscribed state are unchanged. Otherwise it loads the
 * images, picks an accent colour from the source id, applies theme colours and records a first
 * show in a shared list of shown names. A click passes the subscription limit check unless the
 * source is already subscribed; an unsubscribed keyword is then looked up through
 * KeywordIdRequestCallback, and any other source toggles at once. setSourceFrom and
 * setShownSources should be called before bindSource, because recordShow reads both.
 */
package io.topstory.news.subscription.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f.a_2;
import com.lorsania.util.DeviceUtils;

import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SearchKeywordHistory;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.List;

public class SubscriptionSourceView extends FrameLayout implements View.OnClickListener, ThemeListener {

    private View container;
    private TextView titleView;
    private ImageView sourceIcon;
    private ImageView typeIcon;
    private ImageView toggleButton;

    // meta data
    private int accentColor;
    /**
     * Read from the database at bind time and flipped locally on toggle; onThemeChanged uses it to
     * pick the toggle image.
     */
    private boolean subscribed;
    // source referrer, 0 - related subscription, else - source recommend
    private int sourceFrom;
    /**
     * Last bound source, compared in bindSource to skip repeated work.
     */
    private Source source;

    /**
     * List shared by the caller and added to here; when it is null, show tracking is skipped.
     */
    private List<String> shownSources;
    /**
     * Starts false, so a first setLargeMode(false) changes nothing and the inflated dimensions
     * stay in place.
     */
    private boolean largeMode;

    public SubscriptionSourceView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context ctx) {
        inflate(ctx, R.layout.subscription_source, this);
        container = findViewById(R.id.container);
        typeIcon = (ImageView) findViewById(R.id.title_icon);
        sourceIcon = (ImageView) findViewById(R.id.source_icon);
        titleView = (TextView) findViewById(R.id.title);
        toggleButton = (ImageView) findViewById(R.id.toggle_button);

        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
        // Only the toggle button handles clicks; the rest of the card gets no listener here.
        toggleButton.setOnClickListener(this);
    }

    public void bindSource(Source source, int[] sizes, d_2 imageLoader, a_2 loadingListener) {
        // Any null argument leaves the view showing its previous content untouched.
        if (source == null || imageLoader == null || loadingListener == null) {
            return;
        }

        // apply size for view
        SubscriptionHelper.setLayoutSize(container, sizes[0], sizes[2]);

        // no actual data changes
        boolean newSubscribed = NewsDbManager.getInstance().isSubscribed(getContext(), source);
        // The early return comes after sizing, so size changes always apply, but images, colours
        // and tracking rerun only when the source or its subscribed state differs; for example,
        // the same source rebound after being subscribed elsewhere still gets the new toggle
        // image.
        if (source.equals(this.source) && newSubscribed == this.subscribed) {
            return;
        }

        this.subscribed = newSubscribed;
        this.source = source;

        // bind source icon
        ImageLoaderHelper.displayImageWithOptions(sourceIcon, source.getFirstImage(), imageLoader, loadingListener);
        // bind source name
        setTitle(source.getName());
        // bind type icon, keyword needs no type icon
        bindTypeIcon(source, imageLoader, loadingListener);

        // accentColor must be set before onThemeChanged, which paints the background from it.
        accentColor = SubscriptionHelper.colorForId(source.getSrcId());
        // set background color and others
        onThemeChanged();
        // Runs after subscribed is updated, so the tracked value reflects the current state.
        recordShow();
    }

    private void setTitle(String title) {
        // A null or empty name hides the whole title, including its translucent background.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    private void bindTypeIcon(Source source, d_2 imageLoader, a_2 loadingListener) {
        // Keyword sources get no type icon, and this GONE state is what onThemeChanged checks
        // before touching the icon's drawable.
        if (source.getSrcType() == SourceType.KEYWORD.getValue()) {
            typeIcon.setVisibility(GONE);
        } else {
            typeIcon.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImageWithOptions(typeIcon, source.getImage(), imageLoader, loadingListener);
        }
    }

    /**
     * Called from bindSource and by theme changes; it recomputes every colour from the current
     * accentColor and subscribed state.
     */
    @Override
    public void onThemeChanged() {
        container.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), accentColor));
        NightModeUtils.applyNightAlpha(sourceIcon.getDrawable());
        // A hidden type icon can still hold the drawable of an earlier source, so only a visible
        // one gets night alpha.
        if (typeIcon.getVisibility() == VISIBLE) {
            NightModeUtils.applyNightAlpha(typeIcon.getDrawable());
        }
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.white));
        titleView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.black_translucent_60));
        updateToggleImage(subscribed);
    }

    private void updateToggleImage(boolean newSubscribed) {
        Drawable toggleDrawable;
        // The unsubscribed drawable goes through DeviceUtils.mirror, whereas the subscribed one is
        // chosen by layout direction instead.
        if (!newSubscribed) {
            toggleDrawable = NightModeUtils.getThemeDrawable(getContext(), R.drawable.no_thanks);
            toggleDrawable = DeviceUtils.mirror(toggleDrawable, true);
        } else {
            int resId;
            if (DeviceUtils.isRtl(getContext())) {
	            resId = R.drawable.like_pressed;
            } else {
	            resId = R.drawable.like;
            }

            toggleDrawable = NightModeUtils.getThemeDrawable(getContext(), resId);
        }
        toggleButton.setImageDrawable(toggleDrawable);
    }

    private void recordShow() {
        String sourceName = source.getName();
        // Each name is tracked once per shared list, so two cards with the same name in one list
        // record only one show; names are compared, not sources.
        if (shownSources != null && !shownSources.contains(sourceName)) {
            shownSources.add(sourceName);
            // if we are in related subscription
            if (0 == sourceFrom) {
                TrackHelper.trackRelatedSubscriptionShow(String.valueOf(subscribed));
            } else {
                TrackHelper.trackSourceDetail("recommend_show", String.valueOf(subscribed));
            }
        }
    }

    /**
     * The limit is checked only when subscribing, and a true result from enforceLimit stops the
     * click; the context must be an Activity for the cast.
     */
    @Override
    public void onClick(View v) {
        // avoid limit enforcement when subscribed
        if (subscribed || !SubscriptionLimit.enforceLimit((Activity) getContext())) {
            if (!subscribed && source.getSrcType() == SourceType.KEYWORD.getValue()) {
                // an unsubscribed keyword goes through a keyword lookup first
                subscribeKeyword(source.getName());
            } else {
                toggleSubscription();
            }
        }
    }

    private void subscribeKeyword(String keyword) {
        // The lookup result goes to KeywordIdRequestCallback, which is given this view; nothing
        // changes here until that callback acts.
        SearchKeywordHistory.searchKeywordId(keyword, new KeywordIdRequestCallback(this));
    }

    /*package*/ final void toggleSubscription() {
        // The state flips before it is saved, so the stored value, the toggle image and the
        // tracking labels all use the new state; for example, true becomes false, false is stored
        // and a delete is tracked.
        subscribed = !subscribed;

        SubscriptionHelper.setSubscribed(getContext(), source, subscribed);
        updateToggleImage(subscribed);
        // tracking
        if (0 == sourceFrom) {
            TrackHelper.trackSubscriptionEvent(subscribed ? "add_in_detail_related" : "delete_in_detail_related", source.getName());
            TrackUtil.trackSubscription(subscribed ? "add" : "delete", "in_detail_related");
        } else {
            TrackHelper.trackSourceDetail(subscribed ? "add_source" : "delete_source", null);
            TrackUtil.trackSubscription(subscribed ? "add" : "delete", "in_source_recommend");
        }
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setShownSources(List<String> shownSources) {
        this.shownSources = shownSources;
    }

    public void setLargeMode(boolean isLargeMode) {
        // XOR makes the relayout run only when the mode actually changes, so recycled rows in the
        // same mode skip the resource lookups.
        if (this.largeMode ^ isLargeMode) {
            this.largeMode = isLargeMode;

            // re-layout
            Resources res = getResources();
            // The cast requires typeIcon's parent in the inflated layout to hand out FrameLayout
            // params.
            LayoutParams lp = (LayoutParams) typeIcon.getLayoutParams();
            lp.height = lp.width = res.getDimensionPixelSize(largeMode ? R.dimen.subscription_card_type_size_large : R.dimen.subscription_card_type_size);
            lp.leftMargin = lp.rightMargin = res.getDimensionPixelSize(largeMode ? R.dimen.subscription_card_type_side_padding_large : R.dimen.subscription_card_type_side_padding);
            lp.topMargin = res.getDimensionPixelSize(largeMode ? R.dimen.subscription_card_type_top_padding_large : R.dimen.subscription_card_type_top_padding);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(largeMode ? R.dimen.subscription_title_text_size_large : R.dimen.subscription_title_text_size));
            int base = res.getDimensionPixelSize(largeMode ? R.dimen.subscription_title_big_padding_base : R.dimen.subscription_title_small_padding_base);
            // Large mode doubles only the horizontal padding; a base of 6 px gives 12 px left and
            // right and 6 px top and bottom.
            int paddingH = largeMode ? base * 2 : base;
            titleView.setPadding(paddingH, base, paddingH, base);

            lp = (LayoutParams) toggleButton.getLayoutParams();
            // Only the toggle button's size changes, and its margins stay as inflated.
            lp.height = lp.width = res.getDimensionPixelSize(largeMode ? R.dimen.subscription_title_icon_size_large : R.dimen.subscription_title_icon_size);
        }
    }
}
