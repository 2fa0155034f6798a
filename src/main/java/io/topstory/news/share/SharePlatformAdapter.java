/*
 * List adapter that shows share channels as SharePlatformItemView rows. getView reuses a passed-in
 * view or creates one with the adapter's text color and icon resources, then binds the channel at
 * that position. A null list counts as empty.
 */
package io.topstory.news.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {

    private List<SharePlatform> items;
    private Context context;

    private int textColorResId;
    private int iconResId;

    public SharePlatformAdapter(Context context, List<SharePlatform> items, int textColorResId, int iconResId) {

        this.context = context;
        this.items = items;

        this.iconResId = iconResId;
        this.textColorResId = textColorResId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<SharePlatform> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled views are reused, so bindItemView must set everything from the platform rather
        // than rely on a fresh view.
        if (view == null) {
            view = createItemView();
        }
        bindItemView(position, view, parent);
        return view;
    }

    /**
     * bindItemView casts to SharePlatformItemView, so an override of this method must return that
     * type or override bindItemView as well.
     */
    protected View createItemView() {
        return new SharePlatformItemView(context, textColorResId, iconResId);
    }

    protected void bindItemView(int position, View convertView, ViewParent parent) {
        SharePlatform platform = items.get(position);
        ((SharePlatformItemView) convertView).bindPlatform(platform);
    }
}
