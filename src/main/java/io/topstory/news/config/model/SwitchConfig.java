/*
 * Reads a switch config from JSON: an id, an on/off flag and a list of integer times. The keys id,
 * switch and time_list are all required. A missing or mistyped one makes parse throw
 * JSONException.
 */
package io.topstory.news.config.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig {

    private long configId;
    private boolean enabled;
    private ArrayList<Integer> timeList;

    public static SwitchConfig parse(JSONObject jsonObj) throws JSONException {
        SwitchConfig config = new SwitchConfig();
        config.parseFields(jsonObj);
        return config;
    }

    private void parseFields(JSONObject jsonObj) throws JSONException {
        this.configId = jsonObj.getLong("id");
        this.enabled = jsonObj.getBoolean("switch");
        JSONArray timeListArray = jsonObj.getJSONArray("time_list");
        if (timeListArray != null) {
            timeList = new ArrayList<>();
            for (int i = 0; i < timeListArray.length(); i++) {
                // Each element is turned into text and then parsed, so 3 and "3" both give 3,
                // while 1.5 throws NumberFormatException.
                timeList.add(Integer.parseInt(timeListArray.get(i).toString()));
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<Integer> getTimeList() {
        return timeList;
    }
}
