/*
 * Parses one discovery card and holds its type, title, news list and banner. fromJson checks the
 * type before reading anything else, and the constructor makes sure the news list is never null.
 * isRanking and isEditorRecommendation are how callers tell the two kinds apart.
 */
package io.topstory.news.discovery.model;

import io.topstory.news.data.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card of the discovery rankings list: a ranking (type 0) or an editor recommendation
 * (type 1), with a title, its news and an optional banner.
 */
public class DiscoveryCard {

    public static final int TYPE_RANKING = 0;
    public static final int TYPE_EDITOR_RECOMMENDATION = 1;

    private int type;
    private String title;
    private List<News> news;
    private DiscoveryBanner banner;

    public DiscoveryCard(int type, String title, List<News> news, DiscoveryBanner banner) {
        this.type = type;
        this.title = title;
        // A null list becomes an empty one, so callers never need to null-check getNews.
        this.news = news != null ? news : new ArrayList<News>();
        this.banner = banner;
    }

    public boolean isRanking() {
        return type == TYPE_RANKING;
    }

    public boolean isEditorRecommendation() {
        return type == TYPE_EDITOR_RECOMMENDATION;
    }

    public String getTitle() {
        return title;
    }

    public List<News> getNews() {
        return news;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    public DiscoveryBanner getBanner() {
        return banner;
    }

    /**
     * Reads "type", "title", the "news" array and the optional "banner" object. A card of a type
     * the list cannot show is reported as a parse failure.
     */
    public static DiscoveryCard fromJson(JSONObject json) throws JSONException {
        // getInt throws JSONException when "type" is missing, so a card with no type fails the
        // same way an unknown type does.
        int type = json.getInt("type");
        // Because the check comes first, a card of type 2 throws before its news is read.
        if (type != TYPE_RANKING && type != TYPE_EDITOR_RECOMMENDATION) {
            throw new JSONException("Unknown discovery card type: " + type);
        }
        List<News> news = News.listFromJson(json.optJSONArray("news"));
        // A missing banner, or one without an image, gives null here, and hasBanner then reports
        // false.
        return new DiscoveryCard(type, json.optString("title", ""), news,
                DiscoveryBanner.fromJson(json.optJSONObject("banner")));
    }
}
