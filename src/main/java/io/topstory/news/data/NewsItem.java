/*
 * Holds one news article parsed from a JSON object with short server keys. parse rejects a null
 * object, then parseFields reads the required keys with get calls, so any missing required key
 * throws JSONException and no item is returned. Optional keys fall back to defaults, and nested
 * arrays are passed to the NewsImage, NewsContentVideo and Source list parsers. After parsing,
 * only title and content can be changed, through their setters.
 */
package io.topstory.news.data;

import io.topstory.news.subscription.data.Source;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * News item data model.
 */
public class NewsItem {

    private long newsId;

    private String title;

    private String sourceName;

    private long publishTime;

    private int type;

    private String link;

    private String content;

    private String summary;

    private List<NewsImage> images;

    private List<NewsContentVideo> videos;

    private List<Source> linkSources;

    private int likeCount;

    private int dislikeCount;

    private int topicId;

    private int category;

    private int sharedCount;

    private int political;

    /**
     * Throwing here instead of returning null lets callers handle a null object the same way as a
     * malformed one.
     */
    public static NewsItem parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("null object cannot to be parsed");
        }

        NewsItem newsItem = new NewsItem();
        newsItem.parseFields(jsonObject);
        return newsItem;
    }

    private void parseFields(JSONObject jsonObject) throws JSONException {
        newsId = jsonObject.getLong("wid");
        title = jsonObject.getString("ntt");
        sourceName = jsonObject.getString("anm");
        publishTime = jsonObject.getLong("pub");
        type = jsonObject.getInt("type");
        link = jsonObject.getString("lnk");
        content = jsonObject.getString("ncnt");
        // Every key from here on is optional. summary defaults to an empty string, and each nested
        // array comes from optJSONArray, which gives null for a missing key; NewsImage.parseList
        // turns that null into an empty list.
        summary = jsonObject.optString("scnt");
        images = NewsImage.parseList(jsonObject.optJSONArray("nimg"));
        videos = NewsContentVideo.parseList(jsonObject.optJSONArray("nvideo"));
        linkSources = Source.listFromJson2(jsonObject.optJSONArray("linksources"));
        likeCount = jsonObject.optInt("like");
        sharedCount = jsonObject.optInt("shared_num");
        dislikeCount = jsonObject.optInt("dislike");
        // These three fields default to -1 rather than 0, so a missing key stays distinguishable
        // from a real 0.
        topicId = jsonObject.optInt("tid", -1);
        category = jsonObject.optInt("cat", -1);
        political = jsonObject.optInt("political", -1);
    }

    public long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public List<NewsImage> getImages() {
        return images;
    }

    public List<NewsContentVideo> getVideos() {
        return videos;
    }

    public List<Source> getLinkSources() {
        return linkSources;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getCategory() {
        return category;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    /**
     * Only an explicit 1 counts as political; the -1 default for a missing key and every other
     * value read as false.
     */
    public boolean isPolitical() {
        return political == 1;
    }
}
