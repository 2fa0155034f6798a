/*
 * Adapts the owner's list of sources into SubscriptionSourceView rows, reading the source list,
 * entry mode, shown-keyword list and grid sizes directly from the owning view rather than keeping
 * copies. Each row is recycled when possible and then rebound with the same display options and
 * image listener, both created once in the constructor.
 */
package io.topstory.news.subscription.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.c.a.b.d_2;
import com.c.a.b.f.a_2;

import io.topstory.news.NewsImageListener;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.now.R;

class RelatedSubscriptionAdapter extends BaseAdapter {

    final RelatedSubscriptionView owner;
    private d_2 imageLoader;
    private a_2 imageListener;
    private Context context;

    public RelatedSubscriptionAdapter(RelatedSubscriptionView owner, Context context) {
        this.owner = owner;
        this.context = context;
        imageLoader = ImageLoaderHelper.createDisplayOptions(R.drawable.subscription_source_default);
        imageListener = new NewsImageListener();
    }

    @Override
    public int getCount() {
        return owner.sources.size();
    }

    @Override
    public Object getItem(int position) {
        return getSource(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // source.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only SubscriptionSourceView instances are created here, which keeps the cast below
            // valid for recycled views.
            view = new SubscriptionSourceView(context);
        }

        SubscriptionSourceView itemView = (SubscriptionSourceView) view;
        itemView.setSourceFrom(owner.entryMode);
        itemView.setShownSources(owner.keywords);
        // bindSource reads gridSizes[0] and [2], and the large-mode call after it treats a zero
        // third entry as large, so the array needs at least three entries.
        itemView.bindSource(getSource(position), owner.gridSizes, imageLoader, imageListener);
        // set large or small mode
        itemView.setLargeMode(owner.gridSizes[2] == 0);

        return view;
    }

    public Source getSource(int position) {
        // Out-of-range positions, such as -1 or size(), return null instead of throwing, and
        // bindSource then returns without binding anything.
        return (position < 0 || position >= owner.sources.size()) ? null : owner.sources.get(position);
    }
}
