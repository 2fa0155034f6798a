package io.topstory.news.reminder;

import io.topstory.news.common.json.JsonListParser;
import io.topstory.news.subscription.data.SourceType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One source offered by a subscription notice. It uses the keys of the source JSON: srcid, name,
 * srctype, img and abstract.
 */
public class SubscriptionSourceInfo {
    private int srcId;
    private String name;
    private int srcType;
    private String image;
    private String summary;

    /**
     * "srcid" and "name" are required; srctype defaults to the SUBSCRIPTION value, 1.
     */
    public static SubscriptionSourceInfo parse(JSONObject json) throws JSONException {
        SubscriptionSourceInfo info = new SubscriptionSourceInfo();
        info.srcId = json.getInt("srcid");
        info.name = json.getString("name");
        info.srcType = json.optInt("srctype", SourceType.SUBSCRIPTION.getValue());
        info.image = json.optString("img");
        info.summary = json.optString("abstract");
        return info;
    }

    public static List<SubscriptionSourceInfo> listFromJson(JSONArray array) {
        return new JsonListParser<SubscriptionSourceInfo>() {
            @Override
            public SubscriptionSourceInfo parseItem(JSONObject object) throws JSONException {
                return parse(object);
            }
        }.parseList(array);
    }

    public int getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }

    public int getSrcType() {
        return srcType;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }
}
