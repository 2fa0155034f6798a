/*
 * An untitled NewsTab that FeedAdapter draws as a HintItemView row.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

/**
 * 占位条目
 */
class PlaceholderItem extends NewsTab {

    protected PlaceholderItem() {
        super(0, null, 0, 0, false, 0);
    }
}
