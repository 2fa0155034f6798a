/*
 * Wraps a News item for the atlas grid. listFromJson turns each item that News.listFromJson
 * returns into one GalleryItem, keeping the same order.
 */
package io.topstory.news.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One cell of the grid that closes an atlas: a related atlas news item, shown by its first image
 * and its title. Tapping the cell opens that atlas.
 */
public class GalleryItem {

    /**
     * Set at construction and never changed; the cell holds no other state.
     */
    private final News news;

    public GalleryItem(News news) {
        this.news = news;
    }

    public News getNews() {
        return news;
    }

    /**
     * Parses a news array as returned by the atlas related news request. Entries that fail to
     * parse are left out.
     */
    public static List<GalleryItem> listFromJson(JSONArray array) {
        List<GalleryItem> items = new ArrayList<>();
        for (News news : News.listFromJson(array)) {
            items.add(new GalleryItem(news));
        }
        return items;
    }
}
