/*
 * Adapts a list of ShareItem2 entries to an AdapterView, using a ShareItemView for each cell.
 * getView reuses the recycled view when one is given, creates one otherwise, and bindView hands it
 * the entry at that position. A null list behaves as empty.
 */
package io.topstory.news.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private Context context;
	private List<ShareItem2> items;
	
	public ShareAdapter(Context context, List<ShareItem2> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * The cast assumes every view reaching here was created by getView, and parent is not used.
	 */
	protected void bindView(int index, View view, ViewParent parent) {
		ShareItemView itemView = (ShareItemView)view;
		itemView.setItem(items.get(index));
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	public ShareItem2 getEntry(int index) {
	    // With a null list this returns null; an out-of-range index throws from List.get.
	    return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ShareItemView(context);
		}
		bindView(position, convertView, parent);
		return convertView;
	}
}
