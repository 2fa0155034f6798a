/*
 * Draws one tile of the add-subscription grid: a source's name and icon, plus a check button that
 * toggles the subscription. bind must be called before use. It stores the source, wires both click
 * handlers and reads the selected state from the SourceSelectionListener. That listener keeps
 * ownership of the state; this view only caches it in subscribed for drawing. Tapping the icon
 * opens the source's news list instead of toggling. hasChanged tells a caller whether binding a
 * different source would change what the tile shows.
 */
package io.topstory.news.subscription.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f.a_2;
import com.lorsania.util.RtlHelper;

import io.topstory.news.subscription.SourceSelectionListener;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.EventTracker2;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class SubscriptionAddGridItemView extends FrameLayout implements ThemeListener {
    private ViewGroup container;
    private TextView nameView;
    private ImageView iconView;
    private ImageView checkView;

    Source source;
    /**
     * Cached copy of the listener's answer for this source. bind sets it, the check button flips
     * it, and hasChanged compares against it.
     */
    boolean subscribed;

    public SubscriptionAddGridItemView(Context context) {
        this(context, null);
    }

    public SubscriptionAddGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.subscription_add_grid_item, this);
        container = (ViewGroup) findViewById(R.id.subscription_item_root);
        nameView = (TextView) findViewById(R.id.subscription_item_name);
        iconView = (ImageView) findViewById(R.id.subscription_item_icon);
        checkView = (ImageView) findViewById(R.id.subscription_item_check);
        NewsUtil.applyFont(getContext(), nameView, FontStyle.ROBOTO_MEDIUM);
    }

    public void bind(final Source source, final int position, final int entry, d_2 imageOptions,
                     a_2 listener, final SourceSelectionListener listener2, int[] gridLayoutSizes) {
        this.source = source;
        // Index 0 and index 2 of the grid sizes set the tile's size. Index 1 is not used here.
        SubscriptionHelper.setLayoutSize(container, gridLayoutSizes[0], gridLayoutSizes[2]);
        nameView.setText(source.getName());
        ImageLoaderHelper.displayImageWithOptions(iconView, source.getFirstImage(), imageOptions, listener);
        iconView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), SubscriptionHelper.colorForId(source.getSrcId())));

        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection state is read again from the listener at tap time, not taken from
                // the cached field.
                boolean orig = listener2.isSourceSelected(source);
                if (orig) {
                    TrackHelper.trackSubscription("delete_in_manage", source.getName());
                    TrackUtil.trackSubscription("delete", "in_manage");
                    EventTracker2.trackSourceChange(SubscriptionAddGridItemView.this.source.getName(), "delete_in_manage", false);
                } else {
                    // Only adding a subscription is limited. When enforceLimit returns true, the
                    // tap ends with no state change, no tracking and no callback. The cast
                    // requires the view's context to be an Activity. Removing a subscription is
                    // never blocked.
                    if (SubscriptionLimit.enforceLimit((Activity) getContext())) {
                        return;
                    } else {
                        TrackHelper.trackSubscription("add_in_manage", source.getName());
                        TrackUtil.trackSubscription("add", "in_manage");
                        EventTracker2.trackSourceChange(SubscriptionAddGridItemView.this.source.getName(), "add_in_manage", true);
                    }
                }
                // The new state is stored before the listener is called, and the icon is redrawn
                // last, so it shows the stored value.
                subscribed = !orig;
                listener2.onSourceChecked(subscribed, source, position);
                updateCheckIcon();
            }
        });

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackSubscriptionClick(source.getName());
                TrackUtil.trackSubscription("enter", "in_manage");
                // Passes along the entry value that was given to bind.
                NewsUtil.startSubscribedListWithEntry(getContext(), source, 0, entry);
            }
        });
        // Read after the click handlers are set and before onThemeChanged, which draws the check
        // icon from this value.
        subscribed = listener2.isSourceSelected(source);
        onThemeChanged();
    }

    public boolean hasChanged(Source s, SourceSelectionListener listener) {
        // A null candidate returns false, and a tile that was never bound returns true. Otherwise
        // && binds tighter than ||, so a change means a different source id, a different first
        // image (compared null-safely), or, when a listener is given, a selection state that
        // differs from the cached one. For example, with the same id and image, the listener
        // reporting selected and subscribed false, the result is true.
        if (s == null) return false;
        if (source == null) return true;
        return source.getSrcId() != s.getSrcId() || !TextUtils.equals(source.getFirstImage(), s.getFirstImage()) ||
                listener != null && listener.isSourceSelected(s) != subscribed;
    }

    final void updateCheckIcon() {
        Drawable d;
        // The off icon goes through RtlHelper.getDirectionalDrawable with true. The on icon
        // instead uses a separate resource for RTL layouts.
        if (!subscribed) {
            d = RtlHelper.getDirectionalDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.settings_subscription_check_off), true);
        } else {
            d = NightModeUtils.getThemeDrawable(getContext(), RtlHelper.isRtl(getContext()) ?
                    R.drawable.settings_subscription_check_on_rtl : R.drawable.settings_subscription_check_on);
        }
        checkView.setImageDrawable(d);
    }

    @Override
    public void onThemeChanged() {
        nameView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.sub_list_item_subscriber_color));
        // Applies night alpha to whatever drawable the icon holds at this moment.
        NightModeUtils.applyNightAlpha(iconView.getDrawable());
        updateCheckIcon();
    }
}
