/*
 * Model of one splash advert, read from and written back to JSON under the same keys, so a saved
 * list reloads with its shown counts. Identity is the id alone: equals and hashCode use nothing
 * else, so list lookups and removals match by id. compareWith orders permanent ads (priority -1)
 * first, then ads with fewer shows, then higher priority. The time checks treat start and end
 * times as seconds and compare them with millisecond clocks.
 */
package io.topstory.news.advert;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertItem implements Comparable {

    private String id;
    private String[] imageUrls;
    private String actionUrl;
    private int showTime;
    private int showNum;
    private int shownCount;
    private boolean skippable;
    private boolean logoMask;
    private int priority;
    private long startTime;
    private long endTime;
    private String display;
    private int adType;
    private String packageName;
    private String[] trackUrls;

    @Override
    public int compareTo(Object another) {
        // Casts without checking, so comparing with anything other than an AdvertItem throws
        // ClassCastException.
        return compareWith((AdvertItem) another);
    }

    /**
     * Returns null for null input, a missing id or end_time, or no non-empty image_url array, so
     * every item it returns has at least one image URL.
     */
    public static AdvertItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        AdvertItem adv = new AdvertItem();

        try {
            adv.id = json.getString("id");
            adv.endTime = json.getLong("end_time");
        } catch (JSONException e) {
            return null;
        }

        adv.imageUrls = parseStringArray(json.optJSONArray("image_url"));
        if (adv.imageUrls == null) {
            return null;
        }
        adv.actionUrl = json.optString("action_url").trim();

        adv.showTime = json.optInt("show_time");
        if (adv.showTime <= 0) {
            // A missing, zero or negative show_time falls back to 3 seconds.
            adv.showTime = 3;
        }
        // -1, the default, means no show limit; see hasShowQuota.
        adv.showNum = json.optInt("show_num", -1);
        adv.skippable = json.optBoolean("skippable", true);
        adv.logoMask = json.optBoolean("logo_mask");
        adv.priority = json.optInt("priority");
        adv.startTime = json.optLong("start_time");
        adv.display = json.optString("display");
        adv.adType = json.optInt("ad_type", 1);
        adv.shownCount = json.optInt("shown_counts");

        adv.trackUrls = parseStringArray(json.optJSONArray("track_url_list"));

        adv.packageName = json.optString("ad_package_name");

        return adv;
    }

    /**
     * Trims each entry, and returns null rather than an empty array when the JSON array is null or
     * empty.
     */
    private static String[] parseStringArray(JSONArray array) {
        String[] result = null;
        if (array != null && array.length() > 0) {
            result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i).trim();
            }
        }
        return result;
    }

    /**
     * Skips entries that fromJson rejects, and returns null rather than an empty list for a null
     * or empty array.
     */
    public static List<AdvertItem> parseList(JSONArray array) {
        List<AdvertItem> result = null;
        if (array != null && array.length() != 0) {
            final int len = array.length();
            result = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                AdvertItem n = fromJson(array.optJSONObject(i));
                if (n != null) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Returns null if any put throws, and toJsonArray then drops that item.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("end_time", endTime);
            putStringArray(json, imageUrls, "image_url");
            json.put("action_url", actionUrl);
            json.put("show_time", showTime);
            json.put("show_num", showNum);
            json.put("shown_counts", shownCount);
            json.put("skippable", skippable);
            json.put("logo_mask", logoMask);
            json.put("priority", priority);
            json.put("start_time", startTime);
            json.put("display", display);
            json.put("ad_type", adType);
            json.put("ad_package_name", packageName);
            putStringArray(json, trackUrls, "track_url_list");
        } catch (JSONException ignore) {
            json = null;
        }

        return json;
    }

    public static JSONArray toJsonArray(List<AdvertItem> advList) {
        JSONArray array = new JSONArray();
        for (AdvertItem adv : advList) {
            JSONObject json = adv.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    /**
     * Writes nothing for a null or empty array, so the key is then absent from the JSON.
     */
    private void putStringArray(JSONObject json, String[] array, String key) throws JSONException {
        if (array != null && array.length > 0) {
            JSONArray jArray = new JSONArray();
            for (String item : array) {
                jArray.put(item);
            }
            json.put(key, jArray);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AdvertItem)) {
            return false;
        }
        return TextUtils.equals(id, ((AdvertItem) obj).getId());
    }

    /**
     * Example: A with priority -1 and 5 shows sorts before B with priority 10 and 0 shows. Between
     * C (priority 2, 1 show) and D (priority 5, 1 show), the show counts tie, so D sorts first.
     */
    public int compareWith(AdvertItem other) {
        // 优先级为-1的广告排在最前
        if (other.priority == -1 && priority != -1) {
            return 1;
        } else if (priority == -1 && other.priority != -1) {
            return -1;
        }
        // 显示次数少的优先显示
        else if (shownCount < other.shownCount) {
            return -1;
        } else if (shownCount > other.shownCount) {
            return 1;
        }
        // 次数一样，则优先级值高的广告优先显示
        else if (priority > other.priority) {
            return -1;
        } else if (priority < other.priority) {
            return 1;
        }
        // 认为两者一样
        else {
            return 0;
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean hasShowQuota() {
        // Example: showNum 3 with shownCount 3 gives false, while showNum -1 always gives true.
        return showNum == -1 || showNum > shownCount;
    }

    public boolean isPermanent() {
        return priority == -1;
    }

    public boolean isExpired(long currentTime) {
        // endTime is in seconds: an end_time of 1000 becomes 1,000,000 ms before it is compared
        // with currentTime in milliseconds.
        return endTime * 1000 < currentTime;
    }

    public boolean isStarted(long currentTime) {
        // A missing start_time parses as 0, so such an ad counts as started for any positive
        // current time.
        return startTime * 1000 < currentTime;
    }

    public String getId() {
        return id;
    }

    public long getShowDurationMillis() {
        // Int arithmetic: the default of 3 seconds gives 3000.
        return showTime * 1000;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getFirstImageUrl() {
        // Index 0 exists for items built by fromJson, because fromJson rejects empty image lists.
        return imageUrls[0];
    }

    public int getShownCount() {
        return shownCount;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isLogoMasked() {
        return logoMask;
    }

    public void incrementShownCount() {
        shownCount++;
    }

    public void setShownCount(int newCount) {
        shownCount = newCount;
    }

    public String getPackageName() {
        return packageName;
    }
}
