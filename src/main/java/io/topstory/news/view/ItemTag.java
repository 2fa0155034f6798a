/*
 * Holds a tab index and key, plus an optional owner PlayerState and news item. The shorter
 * constructors leave the fields they don't take null.
 */
package io.topstory.news.view;

import io.topstory.news.common.data.BaseNews;

public class ItemTag {
    
    int index;
    PlayerState owner;
    String key;
    BaseNews news;
    
    public ItemTag(PlayerState owner, String key, int index, BaseNews news) {
        this.owner = owner;
        this.key = key;
        this.index = index;
        this.news = news;
    }
    
    public ItemTag(String key, int index) {
        this.key = key;
        this.index = index;
    }
    
    public ItemTag(int index) {
        this.index = index;
    }
}
