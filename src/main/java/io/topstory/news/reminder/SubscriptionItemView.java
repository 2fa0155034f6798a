package io.topstory.news.reminder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;

/**
 * One row of the subscription reminder: source icon, name, summary and a subscribe button. The
 * button reports to the ItemActionListener and then shows the subscribed state.
 */
public class SubscriptionItemView extends FrameLayout implements View.OnClickListener, ThemeListener {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView summaryView;
    private final ImageView subscribeButton;

    private int position;
    private boolean subscribed;
    private ItemActionListener listener;

    public SubscriptionItemView(Context context) {
        super(context);
        inflate(context, AppResources.layout.new_subscription_dialog_item, this);

        iconView = (ImageView) findViewById(AppResources.id.source_icon);
        nameView = (TextView) findViewById(AppResources.id.source_name);
        summaryView = (TextView) findViewById(AppResources.id.summary);
        subscribeButton = (ImageView) findViewById(AppResources.id.subscribe_button);
        NewsUtil.applyRobotoFont(context, nameView);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * A recycled row is rebound with the new item; its subscribed state comes from the item's
     * checked flag.
     */
    public void bind(int position, SubscriptionItem item, ItemActionListener listener) {
        this.position = position;
        this.listener = listener;
        SubscriptionSourceInfo info = item.getInfo();
        nameView.setText(info.getName());
        summaryView.setText(info.getSummary());
        ImageLoaderHelper.displayImage(iconView, info.getImage(), null);
        subscribed = item.isChecked();
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // Only an unsubscribed row subscribes; the row click itself is handled by the list.
        if (v == subscribeButton && !subscribed && listener != null) {
            listener.onSubscribe(position);
            subscribed = true;
            onThemeChanged();
        }
    }

    @Override
    public void onThemeChanged() {
        nameView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.dialog_title_color));
        summaryView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.sub_list_item_subscriber_color));
        subscribeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), subscribed
                ? AppResources.drawable.settings_subscription_check_on : AppResources.drawable.settings_subscription_check_off));
        NightModeUtils.applyNightAlpha(iconView.getDrawable());
    }
}
