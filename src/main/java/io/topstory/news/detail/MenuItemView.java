/*
 * Renders one MenuItem as a horizontal row of icon, label and checkbox, inflated from a layout.
 * bind stores the item and fills in the label and checkbox, then calls onThemeChanged.
 * onThemeChanged applies the themed colors and drawables, including the icon, which it takes from
 * the bound item.
 */
package io.topstory.news.detail;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.now.R;

public class MenuItemView extends LinearLayout implements ThemeListener {
    /**
     * Null until bind runs; onThemeChanged reads its icon, so it must not be called before the
     * first bind.
     */
    private MenuItem item;
    private int position;
    private final ImageView icon;
    private final TextView label;
    private final CheckBox checkBox;

    public MenuItemView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.options_menu_item_min_height));

        inflate(getContext(), R.layout.detail_option_item_view, this);

        icon = (ImageView) findViewById(R.id.detail_option_item_icon);

        label = (TextView) findViewById(R.id.detail_option_item_label);

        checkBox = (CheckBox) findViewById(R.id.detail_option_item_checkbox);
    }

    public void bind(int position, MenuItem item) {
        this.position = position;
        this.item = item;

        label.setText(item.getText());
        // Hidden items use INVISIBLE rather than GONE, so the checkbox still takes up its space in
        // the row.
        checkBox.setVisibility(item.isVisible() ? VISIBLE : INVISIBLE);
        checkBox.setChecked(item.isChecked());
        // The checkbox is display-only and takes neither clicks nor focus, so a tap goes to the
        // list row and its item click listener.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);

        // A recycled row gets theme resources again on every bind, so rows pick up a theme switch
        // once the adapter is notified.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        label.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.settings_theme_item_label_color));
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), item.getIconRes()));
        checkBox.setButtonDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.common_checked_box));
    }
}
