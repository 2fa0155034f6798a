/*
 * Grid adapter that reads its items straight from the owning SubscriptionAddGridFragment's sources
 * list, so the fragment must change that list and then notify the adapter for the grid to update.
 * Each cell is a SubscriptionAddGridItemView, reused when convertView is given. Each cell is bound
 * with the fragment's category id, data type, image options, image listener, selection listener
 * and column sizes.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.view.SubscriptionAddGridItemView;

class SubscriptionAddGridAdapter extends BaseAdapter {
    private Context context;

    final SubscriptionAddGridFragment fragment;

    public SubscriptionAddGridAdapter(SubscriptionAddGridFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragment.sources.size();
    }

    @Override
    public Object getItem(int position) {
        return getSource(position);
    }


    public Source getSource(int position) {
        // A position at or past the end yields null instead of an index error, and that null is
        // what getView passes on to the item view.
        return position >= fragment.sources.size() ? null : fragment.sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionAddGridItemView view = (SubscriptionAddGridItemView) (convertView != null ? convertView :
                new SubscriptionAddGridItemView(context));

        Source source = getSource(position);
        // bind runs only when hasChanged returns true for this source and listener, so a recycled
        // view that hasChanged accepts keeps its current binding.
        if (view.hasChanged(source, fragment.sourceListener)) {
            view.bind(source, fragment.categoryId, fragment.dataType, fragment.imageOptions,
                    fragment.imageListener, fragment.sourceListener, fragment.columnSizes);
        }
        return view;
    }
}
