/*
 * Row cache for TextListAdapter: holds the row's TextView so getView skips findViewById on reuse.
 */
package io.topstory.news.view;

import android.widget.TextView;

public class ViewHolder {

    public TextView textView;

    final TextListAdapter adapter;

    public ViewHolder(TextListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
