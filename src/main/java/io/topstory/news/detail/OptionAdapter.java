/*
 * Adapts a list of MenuItem objects to a ListView. Each row is a MenuItemView that is reused when
 * the list passes one back and bound to the item at its position. The adapter keeps the list it
 * was given, so changes made to its items appear after notifyDataSetChanged.
 */
package io.topstory.news.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
    private List<MenuItem> items;
    private Context context;

    public OptionAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MenuItem getOption(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getOption(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemView menuItemView;
        if (convertView == null) {
            menuItemView = new MenuItemView(context);
        } else {
            // Recycled views are cast to MenuItemView, which is the only view type this adapter
            // creates.
            menuItemView = (MenuItemView) convertView;
        }
        menuItemView.bind(position, items.get(position));
        return menuItemView;
    }
}
