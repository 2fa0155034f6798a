/*
 * List adapter that shows share targets as grid item views, one per ShareItem. setShareApps must
 * be called before the list asks for a count or a view; until then the item list is null. Item ids
 * are simply positions.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.share.ShareItem;

import java.util.List;

class ShareAppAdapter extends BaseAdapter{
	final NoticeShareAppView shareAppView;
	private Context context;
	private List<ShareItem> shareApps;

	public void setShareApps(List<ShareItem> array) {
		shareApps = array;
	}

	@Override
	public int getCount() {
		return shareApps.size();
	}

	public ShareItem getItemAt(int position) {
		return shareApps.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareIconsGridItemView itemView = null;
		// A recycled view is cast straight to ShareIconsGridItemView, so this adapter must only
		// get back views it created.
		if(convertView == null){
			itemView= new ShareIconsGridItemView(context);
		}else{
			itemView = (ShareIconsGridItemView) convertView;
		}

		itemView.setItem(shareApps.get(position));
		return itemView;
	}

	public ShareAppAdapter(NoticeShareAppView shareAppView, Context context) {
		this.shareAppView = shareAppView;
		this.context = context;
	}
}
