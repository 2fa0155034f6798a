/*
 * Grid adapter for the top subscribed sources. It shows one TopSubscribedSourceItemView per
 * source, reusing convertView when one is given, and binds each with the current column sizes.
 * Each item also gets the image helper and listener created once in the constructor and shared by
 * every item. The source list is kept by reference, so the owner can change it in place and then
 * call notifyDataSetChanged.
 */
package io.topstory.news.discovery;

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

import java.util.List;

public class TopSubscribedSourceAdapter extends BaseAdapter {

    private Context context;
    private List<Source> sources;
    private int[] columnSizes;

    private d_2 imageLoader;
    private a_2 displayOptions;

    public TopSubscribedSourceAdapter(Context context, List<Source> sources) {
        // Fails at construction rather than later, when item views are created from this context.
        if (context == null) {
            throw new NullPointerException("context is null.");
        }

        this.context = context;
        this.sources = sources;
        imageLoader = ImageLoaderHelper.createDisplayOptions(R.drawable.discover_top_subscription_icon_default);
        displayOptions = new NewsImageListener();
    }

    /**
     * The array is passed as-is to each item on its next bind; until this is called, items receive
     * null.
     */
    public void setColumnSizes(int[] columnSizes) {
        this.columnSizes = columnSizes;
    }

    @Override
    public int getCount() {
        return sources == null ? 0 : sources.size();
    }

    public Source getSourceAt(int position) {
        if (sources == null || position < 0 || position >= sources.size()) {
            return null;
        }

        return sources.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSourceAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = new TopSubscribedSourceItemView(context);
        }

        // An out-of-range position yields null, which is still passed to bind.
        Source subscribedSource = getSourceAt(position);
        ((TopSubscribedSourceItemView) itemView)
                .bind(subscribedSource, columnSizes, imageLoader, displayOptions);
        return itemView;
    }
}
