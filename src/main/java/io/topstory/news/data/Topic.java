/*
 * Builds a topic from JSON through fromJson, which is the only place its fields are set. The
 * getters return those fields, including the two SparseArrays themselves. Group titles and group
 * news share the same keys, assigned in the order the groups are kept.
 */
package io.topstory.news.data;

import android.util.SparseArray;

import io.topstory.news.common.json.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A topic page as the topic request returns it: the topic card (id, type, title, summary, first
 * of "images") and its news grouped under "categories", each {title, news:[...]}. Groups are
 * keyed by their index.
 */
public class Topic {

    private long topicId;
    private int type;
    private String title;
    private String summary;
    private String imageUrl;
    private SparseArray<String> categoryTitles = new SparseArray<String>();
    private SparseArray<List<News>> categoryNews = new SparseArray<List<News>>();

    /**
     * Throws when "id" or "categories" is missing. A group whose news list cannot be read is left
     * out.
     */
    public static Topic fromJson(JSONObject json) throws JSONException {
        Topic topic = new Topic();
        topic.topicId = json.getLong("id");
        topic.type = json.optInt("type");
        topic.title = json.optString("title");
        topic.summary = json.optString("summary");
        String[] images = JsonHelper.getStringArray(json, "images");
        // The first entry of "images" is used when that array exists and is not empty; otherwise
        // the single "image" key is read. For example, images ["a","b"] gives "a", and no images
        // plus no image gives "".
        topic.imageUrl = images != null && images.length > 0 ? images[0] : json.optString("image");

        JSONArray categories = json.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            // getJSONObject throws when an entry is not an object, which aborts the whole parse.
            JSONObject category = categories.getJSONObject(i);
            List<News> news = News.listFromJson(category.optJSONArray("news"));
            if (news != null) {
                // The key is the number of groups kept so far, not i, so keys stay dense. If group
                // 1 of 0..2 is dropped, group 2 gets key 1.
                int key = topic.categoryNews.size();
                topic.categoryTitles.put(key, category.optString("title"));
                topic.categoryNews.put(key, news);
            }
        }
        return topic;
    }

    public long getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Both arrays are returned live, so changes made by callers affect this topic.
     */
    public SparseArray<String> getCategoryTitles() {
        return categoryTitles;
    }

    public SparseArray<List<News>> getCategoryNews() {
        return categoryNews;
    }
}
