/*
 * Feeds an expandable list with titled groups of news, each stored in two sparse arrays keyed by
 * group position. Group rows are SectionHeaderView. Each child row's view class is chosen by its
 * news item's card type, and the convert view is reused only if it is already that class. The row
 * is then bound with one shared image listener. setData replaces both arrays, and
 * appendNewsToGroup adds one trailing group on its first call and grows that group afterwards.
 * Both methods call notifyDataSetChanged.
 */
package io.topstory.news;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.lorsania.util.DisplayManager;

import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.subscription.view.SubscriptionBadgeView;
import io.topstory.news.subscription.view.SubscriptionCardView;
import io.topstory.news.subscription.view.SubscriptionIconView;
import io.topstory.news.subscription.view.SubscriptionRowView;
import io.topstory.news.subscription.view.VisibleSubscriptionView;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.BigVideoNewsItemView;
import io.topstory.news.view.NewsItemDisplay;
import io.topstory.news.view.VideoNewsItemView;

import java.util.List;

class NewsExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * getGroupCount uses size() while lookups use get(position), so the keys must run 0..size-1
	 * for the two to agree.
	 */
	private SparseArray<String> groupTitles;
	private SparseArray<List<News>> groupNews;
	private Context context;
	private NewsImageListener newsItemConfig = new NewsImageListener();

	/**
	 * Card type values whose index in this array is the view type reported to the list. Its
	 * length, 6, is the type count.
	 */
	private static final int[] childTypes = new int[] {
			NewsCardType.NONE.getValue(),
			NewsCardType.ATLAS.getValue(),
			NewsCardType.BIG.getValue(),
			NewsCardType.MULTI.getValue(),
			NewsCardType.SINGLE.getValue(),
			NewsCardType.ATLAS_CARD.getValue() };

	/**
	 * Stays -1 until appendNewsToGroup creates its group, then holds that group's key.
	 */
	private int lastGroupIndex = -1;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getNews(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTitle(groupPosition);
	}

	public NewsExpandableAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupTitles == null ? 0 : groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupNews == null) {
			return 0;
		}
		List<News> newsList = groupNews.get(groupPosition);
		return newsList == null ? 0 : newsList.size();
	}

	public String getGroupTitle(int groupPosition) {
		return groupTitles == null ? null : groupTitles.get(groupPosition);
	}

	public News getNews(int groupPosition, int childPosition) {
		if (groupNews == null) {
			return null;
		}
		List<News> newsList = groupNews.get(groupPosition);
		// childPosition must be within the group's list, or List.get throws.
		return newsList == null ? null : newsList.get(childPosition);
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		News news = getNews(groupPosition, childPosition);
		// A position with no news gets id 0.
		return news == null ? 0 : news.getNewsId();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SectionHeaderView view = null;
		// Reuses the recycled view only when it is already a header; otherwise builds a new one.
		if (convertView instanceof SectionHeaderView) {
			view = (SectionHeaderView) convertView;
		} else {
			view = new SectionHeaderView(context);
		}
		view.setTitle(getGroupTitle(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		int type = getNewsType(groupPosition, childPosition);
		final News news = getNews(groupPosition, childPosition);
		if (type == NewsCardType.SINGLE.getValue()) {
			if (!(convertView instanceof SubscriptionBadgeView)) {
				view = new SubscriptionBadgeView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.NONE.getValue()) {
			if (!(convertView instanceof SubscriptionIconView)) {
				view = new SubscriptionIconView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.MULTI.getValue()) {
			if (!(convertView instanceof SubscriptionRowView)) {
				view = new SubscriptionRowView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.ATLAS.getValue() || type == NewsCardType.ATLAS_CARD.getValue()) {
			if (!(convertView instanceof VisibleSubscriptionView)) {
				view = new VisibleSubscriptionView(context);
			} else {
				view = convertView;
			}
			((VisibleSubscriptionView) view).setExpandedState(true);
		} else if (type == NewsCardType.BIG.getValue()) {
			if (!(convertView instanceof SubscriptionCardView)) {
				view = new SubscriptionCardView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.FUNNY.getValue()) {
			if (!(convertView instanceof FunnyNewsItemView)) {
				view = new FunnyNewsItemView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.NEW_VIDEO.getValue()) {
			if (!(convertView instanceof VideoNewsItemView)) {
				view = new VideoNewsItemView(context);
			} else {
				view = convertView;
			}
		} else if (type == NewsCardType.VIDEO_BIG.getValue()) {
			BigVideoNewsItemView bigVideoNewsView = null;
			if (!(convertView instanceof BigVideoNewsItemView)) {
				bigVideoNewsView = new BigVideoNewsItemView(context);
				view = bigVideoNewsView;
			} else {
				view = bigVideoNewsView = (BigVideoNewsItemView) convertView;
			}
			bigVideoNewsView.setFullscreen(true);
			bigVideoNewsView.bindNews(news, newsItemConfig, DisplayManager.isLandscape(context));
			return view;
		} else {
			// Any other card type gets a fresh 1x1 blank placeholder that is never reused.
			View emptyView = new View(context);
			emptyView.setLayoutParams(new AbsListView.LayoutParams(1, 1));
			return emptyView;
		}
		((NewsItemDisplay) view).bindNews(news, newsItemConfig);
		return view;
	}

	@Override
	public boolean isChildSelectable(int i, int i2) {
		return true;
	}

	public void setData(SparseArray<String> groupTitles, SparseArray<List<News>> groupNews) {
		this.groupTitles = groupTitles;
		// Both arrays are kept by reference, not copied, so later edits such as those from
		// appendNewsToGroup are visible to the caller too.
		this.groupNews = groupNews;
		notifyDataSetChanged();
	}

	/**
	 * Needs non-null arrays from setData first. Example: with groups keyed 0..2, the first call
	 * stores the title and list under key 3. A later call adds its items to the list at key 3 and
	 * ignores its title, so that list must be mutable.
	 */
	public void appendNewsToGroup(String title, List<News> newsList) {
		if (lastGroupIndex == -1) {
			lastGroupIndex = groupTitles.size();
			groupTitles.put(lastGroupIndex, title);
			groupNews.put(lastGroupIndex, newsList);
		} else {
			List<News> legacyNewsList = groupNews.get(lastGroupIndex);
			legacyNewsList.addAll(newsList);
		}
		notifyDataSetChanged();
	}

	public int getLastGroupIndex() {
		return lastGroupIndex;
	}

	private int getNewsType(int groupPosition, int childPosition) {
		News news = getNews(groupPosition, childPosition);
		NewsCardType newsCardType = NewsCardType.classify(news);
		return newsCardType.getValue();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Maps the card value to its slot in childTypes through NewsUtil.indexOfValue; for
		// example, a BIG item gives 2.
		int type = getNewsType(groupPosition, childPosition);
		return NewsUtil.indexOfValue(childTypes, type);
	}

	@Override
	public int getChildTypeCount() {
		return childTypes.length;
	}

}
