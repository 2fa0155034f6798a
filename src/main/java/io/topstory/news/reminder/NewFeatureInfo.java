package io.topstory.news.reminder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An important-feature notice from notification.json (type 2): id, title, HTML content, button
 * text, the url the button opens and the image shown on top.
 */
public class NewFeatureInfo {
    private long id;
    private String title;
    private String content;
    private String buttonText;
    private String url;
    private String imageUrl;

    /**
     * "id" and "title" are required; the other keys default to an empty string. A null object
     * gives null.
     */
    public static NewFeatureInfo parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        NewFeatureInfo info = new NewFeatureInfo();
        info.id = json.getLong("id");
        info.title = json.getString("title");
        info.content = json.optString("content");
        info.buttonText = json.optString("button_text");
        info.url = json.optString("url");
        info.imageUrl = json.optString("image_url");
        return info;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
