/*
 * Parses the ad config JSON into per-position data: privilege string arrays, the news-list ad
 * interval, and a list of ad networks with their ids. Only the seven position names from
 * getPositionNames are read; any other key is ignored.
 */
package io.topstory.news.config.model;

import android.text.TextUtils;

import io.topstory.news.common.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdConfig {

    private HashMap<String, String[]> privilege = new HashMap<>();
    private int interval;

    private HashMap<String, List<AdSource>> adIds = new HashMap<>();

    public static AdConfig parse(JSONObject jsonObj) {
        // Null input gives null rather than an empty config.
        if (jsonObj == null) return null;
        AdConfig config = new AdConfig();
        config.parseFields(jsonObj);
        return config;
    }

    private void parseFields(JSONObject jsonObj) {
        JSONObject privilegeObj = jsonObj.optJSONObject("privilege");
        if (privilegeObj != null) {
            privilege.putAll(parsePrivilege(privilegeObj));
        }

        JSONObject intervalObj = jsonObj.optJSONObject("interval");
        if (intervalObj != null) {
            JSONObject newsListIntervalObj = intervalObj.optJSONObject("news_list");
            if (newsListIntervalObj != null) {
                // Only interval.news_list.interval is read. If any of these objects is missing,
                // the field stays 0, which getInterval turns into 8.
                this.interval = newsListIntervalObj.optInt("interval", 8);
            }
        }

        JSONObject adIdObj = jsonObj.optJSONObject("ad_id");
        if (adIdObj != null) {
            adIds.putAll(parseAdIds(adIdObj));
        }
    }

    private HashMap<String, String[]> parsePrivilege(JSONObject privilegeObj) {
        HashMap<String, String[]> value = new HashMap<>();
        String[] positionNames = getPositionNames();
        for (String positionName : positionNames) {
            String[] values = JsonHelper.getStringArray(privilegeObj, positionName);
            // When getStringArray returns null, the position gets no entry.
            if (values != null) {
                value.put(positionName, values);
            }
        }
        return value;
    }

    private HashMap<String, List<AdSource>> parseAdIds(JSONObject adIdObj) {
        HashMap<String, List<AdSource>> data = new HashMap<>();

        String[] positionNames = getPositionNames();
        for (String positionName : positionNames) {
            JSONObject obj = adIdObj.optJSONObject(positionName);
            // A position missing from ad_id gets no entry, but a present position with no usable
            // id gets an empty list.
            if (obj == null) continue;
            List<AdSource> adIds = new ArrayList<>();

            // The order is fixed, facebook first and then admob, and empty ids are skipped.
            // Example: {"admob":"x"} yields one AdSource of type admob.
            String facebookId = obj.optString("facebook");
            if (!TextUtils.isEmpty(facebookId)) {
                adIds.add(new AdSource("facebook", facebookId));
            }
            String admobId = obj.optString("admob");
            if (!TextUtils.isEmpty(admobId)) {
                adIds.add(new AdSource("admob", admobId));
            }
            data.put(positionName, adIds);
        }

        return data;
    }

    private String[] getPositionNames() {
        return new String[]{"news_list", "splash", "detail_title",
                "detail_bottom", "detail_end", "floating", "detail_body"};
    }

    public int getInterval() {
        // Example: 0 or -3 gives 8, and 5 gives 5.
        return this.interval <= 0 ? 8 : this.interval;
    }

    public HashMap<String, String[]> getPrivilege() {
        return privilege;
    }

    public HashMap<String, List<AdSource>> getAdIds() {
        return adIds;
    }
}
