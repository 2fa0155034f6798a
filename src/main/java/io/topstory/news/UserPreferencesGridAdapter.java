/*
 * Feeds a grid of preference entries, each a key-value map, into UserPreferencesGridItemView
 * cells. The owning activity supplies the cell size and check listener.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

class UserPreferencesGridAdapter extends BaseAdapter {

    final UserPreferencesPickingActivity activity;

    private ArrayList<Map<String, Object>> items;

    private Context context;

    public UserPreferencesGridAdapter(UserPreferencesPickingActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The list is kept by reference and no refresh is triggered. setItems must run before the grid
     * calls getCount, because items starts out null.
     */
    public void setItems(ArrayList<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public Map<String, Object> getEntry(int position) {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are rebound, and each gets its position together with the activity's item
        // size and check listener.
        if (convertView == null) {
            convertView = new UserPreferencesGridItemView(context);
        }
        ((UserPreferencesGridItemView) convertView).bind(getEntry(position), position,
                activity.itemSize, activity.itemCheckListener);

        return convertView;
    }
}
