/*
 * Lists font size choices built from two parallel resource arrays, one of titles and one of
 * values, and marks one choice as selected. Rows are CategoryItemView instances, bound with their
 * option and a selected flag. setSelectedIndex refreshes the list only when the index actually
 * changes.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

class FontSizeAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means nothing is selected, so getSelectedOption returns null until an index is set.
     */
    private int selectedIndex = -1;
    private List<FontSizeOption> options = new ArrayList<FontSizeOption>();

    public FontSizeAdapter(Context context) {
        this.context = context;

        loadOptions();
    }

    private void loadOptions() {
        String[] titles = context.getResources().getStringArray(R.array.main_font_size_titles);
        int[] values = context.getResources().getIntArray(R.array.main_font_size_values);
        // If the arrays differ in length, for example 3 titles and 2 values, no options are loaded
        // and the adapter stays empty.
        if (titles.length != values.length) {
            return;
        }

        for (int index = 0; index < titles.length; index++) {
            options.add(new FontSizeOption(titles[index], values[index]));
        }
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public FontSizeOption getOption(int position) {
        return (position < 0 || position >= options.size()) ? null : options.get(
                position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is reused as is, because this adapter only ever creates
        // CategoryItemView rows.
        if (convertView == null) {
            convertView = new CategoryItemView(context);
        }

        ((CategoryItemView) convertView).bindItem(getOption(position), selectedIndex == position);

        return convertView;
    }

    public void setSelectedIndex(int index) {
        if (index != selectedIndex) {
            selectedIndex = index;

            notifyDataSetChanged();
        }
    }

    public FontSizeOption getSelectedOption() {
        return getOption(selectedIndex);
    }
}
