/*
 * A horizontal menu row showing an icon, a title and an optional badge, recolored on theme
 * changes. Construction inflates the children; bind stores the item, sets text and badge
 * visibility, then calls onThemeChanged so colors and drawables match the current mode.
 */
package io.topstory.news;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

class NewsItemView extends LinearLayout implements ThemeListener {

    /**
     * Stays null until bind receives a non-null item, which is when onThemeChanged starts setting
     * the icon.
     */
    private MenuItem data;
    private ImageView icon;
    private TextView title;
    private ImageView badge;

    public NewsItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.menu_item_min_height));

        // Inflating with this as root attaches the children to the row itself, so the lookups
        // below search this view.
        View layout = inflate(getContext(), R.layout.weather_news_item_ed, this);
        icon = (ImageView) layout.findViewById(R.id.icon);
        title = (TextView) layout.findViewById(R.id.title);
        badge = (ImageView) layout.findViewById(R.id.badge);

        NewsUtil.applyRobotoFont(context, title);
    }

    public void bind(MenuItem data) {
        // A null item leaves the previous binding and display unchanged.
        if (data == null) {
            return;
        }

        this.data = data;
        title.setText(data.titleRes);
        // INVISIBLE rather than GONE keeps the badge's space reserved in the row.
        badge.setVisibility(data.showTip ? VISIBLE : INVISIBLE);

        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        title.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.now_color_20));
        badge.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_badge_ed));

        // The icon is only known once an item has been bound.
        if (data != null) {
            icon.setImageResource(NightModeUtils.mapResourceId(data.iconRes));
        }
    }
}
