/*
 * Wraps one pulled push item's JSON object and reads each field on demand, so every string getter
 * returns "" for a missing key. parseList builds the items from a JSON array. getUrl falls back to
 * ParsePushUtil's detail url, and toJson returns the very object this alert wraps, not a copy.
 */
package io.topstory.news.alert;

import android.text.TextUtils;

import io.topstory.news.util.ParsePushUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One pulled push item, in the same fields as a Parse push ("com.parse.Data"): id, alert,
 * description, iconUrl, url (or locale and newsType for the detail page), type.
 */
public class Alert {
    private final JSONObject json;

    /**
     * Private, so parseList is the only way to create an Alert.
     */
    private Alert(JSONObject json) {
        this.json = json;
    }

    /**
     * Items that are not objects are skipped; a null array gives an empty list.
     */
    public static List<Alert> parseList(JSONArray array) {
        List<Alert> alerts = new ArrayList<Alert>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    alerts.add(new Alert(item));
                }
            }
        }
        return alerts;
    }

    public String getWid() {
        // Here "id" is read as a string, while getUrl reads the same key as a long.
        return json.optString("id");
    }

    public String getAlert() {
        return json.optString("alert");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getType() {
        return json.optString("type");
    }

    /**
     * Without a url the news detail page of the item's id is opened, as for a Parse push.
     */
    public String getUrl() {
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            // A missing id, locale or newsType reaches buildDetailUrl as 0, "" or 0 respectively.
            url = ParsePushUtil.buildDetailUrl(json.optLong("id"), json.optString("locale"), json.optInt("newsType"));
        }
        return url;
    }

    public boolean isNotTest() {
        // Only a type exactly equal to "test" counts as a test item; an item with no type is
        // treated as not test.
        return !"test".equals(getType());
    }

    /**
     * The item as received; the push click handler reads it back from "com.parse.Data".
     */
    public JSONObject toJson() {
        return json;
    }
}
