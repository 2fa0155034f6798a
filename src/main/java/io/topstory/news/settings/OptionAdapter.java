/*
 * Draws a list of SettingsItem rows, each a title with a radio button checked from its item's
 * flag. It keeps the caller's list rather than a copy, so the caller changes checked flags and
 * calls notifyDataSetChanged to redraw.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.util.List;

/**
 * The adapter for settings option list.
 *
 */
public class OptionAdapter extends BaseAdapter {

    protected Context context;
    protected List<SettingsItem> items;
    /**
     * Right padding for the radio button, read in pixels once at construction.
     */
    private final int horizontalPadding;

    public OptionAdapter(Context context, List<SettingsItem> entries) {
        this.context = context;
        this.items = entries;
        this.horizontalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.popup_dialog_horizontal_padding);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SettingsItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A recycled row reuses its tagged holder; a new row is inflated and tagged only when none
        // is given.
        if (view == null) {
            viewHolder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.radio_button_item, null);
            viewHolder.titleView = (TextView) view.findViewById(R.id.text);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        SettingsItem entry = getEntry(position);

        viewHolder.titleView.setText(entry.title);
        // Color, drawable and padding are set on every bind, so recycled rows pick up the current
        // theme.
        viewHolder.titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.popup_dialog_title_text_color));
        viewHolder.radioButton.setChecked(entry.checked);
        viewHolder.radioButton.setButtonDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.radiobtn_icon));
        DeviceUtils.setViewPadding(viewHolder.radioButton, 0, 0, horizontalPadding, 0);

        return view;
    }

}
