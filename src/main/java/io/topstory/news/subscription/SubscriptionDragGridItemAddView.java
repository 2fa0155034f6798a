/*
 * A grid tile that opens the add-subscription screen. A click records tracking events and starts
 * SubscriptionAddActivity with a zoom transition. Theme colors and the icon are applied through
 * onThemeChanged, which refresh also calls.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

public class SubscriptionDragGridItemAddView extends FrameLayout implements View.OnClickListener, ThemeListener {

    private View background;
    private ImageView icon;

    public SubscriptionDragGridItemAddView(Context context) {
        this(context, null);
    }

    public SubscriptionDragGridItemAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_subscription_drag_grid_item_add, this);
        background = findViewById(AppResources.id.background);
        icon = (ImageView) findViewById(AppResources.id.icon);
        // The whole tile is the click target, not only the icon.
        setOnClickListener(this);
    }

    public void refresh() {
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The tile itself and its inner background take separate theme colors.
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.subscription_item_add_bg));
        background.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.drag_grid_item_bg));
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.ic_subscription_add));
    }

    @Override
    public void onClick(View v) {
        TrackHelper.trackSubscriptionClick("add");
        TrackUtil.trackSubscription("click", "add");
        Context context = getContext();
        context.startActivity(new Intent(context, SubscriptionAddActivity.class));

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // Called straight after startActivity so the zoom animation applies to that launch.
        activity.overridePendingTransition(AppResources.anim.zoom_enter, AppResources.anim.zoom_exit);
    }
}
