/*
 * A titled NewsTab that FeedAdapter draws as a SeparatorItemView row.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

/**
 * 头标记条目
 */
class HeaderItem extends NewsTab {

    public HeaderItem(String title) {
        super(0, title, 0, 0, true, 0);
    }
}
