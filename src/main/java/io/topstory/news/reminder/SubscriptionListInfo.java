package io.topstory.news.reminder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subscription notice from notification.json (type 1): id, title, button text and the offered
 * sources.
 */
public class SubscriptionListInfo {
    private long id;
    private String title;
    private String buttonText;
    private List<SubscriptionSourceInfo> sources;

    /**
     * "id", "title" and the "sources" array are required. A null object gives null.
     */
    public static SubscriptionListInfo parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SubscriptionListInfo info = new SubscriptionListInfo();
        info.id = json.getLong("id");
        info.title = json.getString("title");
        info.buttonText = json.optString("button_text");
        JSONArray array = json.getJSONArray("sources");
        info.sources = SubscriptionSourceInfo.listFromJson(array);
        if (info.sources == null) {
            info.sources = new ArrayList<>();
        }
        return info;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public List<SubscriptionSourceInfo> getSources() {
        return sources;
    }
}
