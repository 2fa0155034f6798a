/*
 * Backs a list of NewsTab rows and picks each row's view by item type. A HeaderItem gets a
 * SeparatorItemView, a PlaceholderItem gets a HintItemView, and anything else gets a plain
 * NewsItemView2. All of these are NewsItemView2, so every row is bound through the same bind call.
 */
package io.topstory.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.data.NewsTab;

import java.util.ArrayList;
import java.util.List;

class FeedAdapter extends BaseAdapter {

    private Context context;

    private List<NewsTab> items = new ArrayList<NewsTab>();

    public FeedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list and then empties the caller's list, so the caller can't rely on its
     * contents afterward. Null just clears the rows.
     */
    public void setItems(List<NewsTab> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
            items.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public NewsTab getEntry(int position) {
        // Out-of-range positions give null, which bind ignores.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsTab item = getEntry(position);
        if (item instanceof HeaderItem) {
            if (!(convertView instanceof SeparatorItemView)) {
                convertView = new SeparatorItemView(context);
            }
        } else if (item instanceof PlaceholderItem) {
            if (!(convertView instanceof HintItemView)) {
                convertView = new HintItemView(context);
            }
        } else {
            // Simple names are compared instead of instanceof, so a recycled SeparatorItemView or
            // HintItemView (both subclasses) is replaced by a plain NewsItemView2.
            if (convertView == null
                    || !convertView.getClass().getSimpleName().equals(NewsItemView2.class.getSimpleName())) {
                convertView = new NewsItemView2(context);
            }
        }
        ((NewsItemView2) convertView).bind(item);

        return convertView;
    }
}
