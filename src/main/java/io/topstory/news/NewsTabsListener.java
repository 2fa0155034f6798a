/*
 * Callback for tab changes, either as a bare signal or with the updated tab list.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

import java.util.List;

public interface NewsTabsListener {
	void onTabsChanged();

	void onTabsUpdated(List<NewsTab> newsTabs);
}
