/*
 * Describes a news tab parsed from and written to JSON, with nested subtabs held as further
 * NewsTab objects. fromJson and toJson use the same keys, so a tab can be stored and read back.
 * equals and hashCode let tab lists be compared for changes. copy makes a shallow duplicate whose
 * subtabs list is shared.
 */
package io.topstory.news.data;

import com.lorsania.util.StringUtils;

import io.topstory.news.common.data.NewsChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTab implements Serializable {
    public final int id;
    public final String name;
    public final int feature;
    public int order;
    public boolean on;
    public final int type;

    public List<NewsTab> subtabs = new ArrayList<NewsTab>();
    public boolean subtab = false;
    public String cityKey;

    @Override
    public Object clone(){
        return copy();
    }

    public NewsTab(int id, String name, int feature, int order, boolean on, int type) {
        this.id = id;
        this.name = name;
        this.feature = feature;
        this.order = order;
        this.on = on;
        this.type = type;
    }

    /**
     * Compares every constructor field and then the subtab lists element by element; the subtab
     * flag and cityKey are ignored. hashCode leaves out the subtab lists, which stays consistent
     * because equal tabs always agree on the fields it uses.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsTab)) {
            return false;
        }

        NewsTab tab = (NewsTab) o;
        return this.id == tab.id
                && StringUtils.equals(this.name, tab.name)
                && this.feature == tab.feature
                && this.order == tab.order
                && this.on == tab.on
                && this.type == tab.type
                && hasSameSubtabs(tab);
    }

    public boolean hasSameSubtabs(NewsTab tab) {
        int size = this.subtabs.size();
        return size == tab.subtabs.size()
                && this.subtabs.equals(tab.subtabs);
    }

    /**
     * Checks the argument's type, not this tab's.
     */
    public boolean isLocal(NewsTab tab) {
        return tab.type == NewsChannel.LOCAL.getValue();
    }

    @Override
    public int hashCode() {
        int result = 527 + id;
        result = result * 31 + name.hashCode();
        result = result * 31 + feature;
        result = result * 31 + order;
        result = result * 31 + (on ? 1 : 0);
        result = result * 31 + type;

        return result;
    }

    /**
     * Requires a VIDEO channel type and reads the first two digits of the id. For example, id 1603
     * gives prefix 16, which matches TabKind.NEW_VIDEO, while 1403 does not.
     */
    public boolean isNewVideo() {
        boolean isNewVideo = false;
        String tabId = String.valueOf(id);
        if(type == NewsChannel.VIDEO.getValue()) {
            String tabKindValue = tabId.substring(0, 2);
            if(TabKind.NEW_VIDEO.getValue() == Integer.parseInt(tabKindValue)) {
                isNewVideo = true;
            }
        }
        return isNewVideo;
    }

    /**
     * Returns null for a null object, or when id, name or order is missing or of the wrong type,
     * or when type is present but not an int. feature defaults to 0, on defaults to true, and a
     * missing or null type becomes the NORMAL channel. Subtabs that fail to parse are skipped, and
     * the rest are flagged as subtabs whatever their issubtab says.
     */
    public static NewsTab fromJson(JSONObject json) {
        NewsTab newsTab = null;
        if(json != null) {
            try {
                int kind = json.getInt("id");
                String name = json.getString("name");
                int feature = json.optInt("feature");
                int order = json.getInt("order");
                boolean on = json.optBoolean("on", true);
                int type = json.isNull("type") ? NewsChannel.NORMAL.getValue() : json.getInt("type");
                newsTab = new NewsTab(kind, name, feature, order, on, type);

                newsTab.subtab = json.optBoolean("issubtab");
                newsTab.cityKey = json.optString("city_key");

                JSONArray subtabs = json.optJSONArray("subtabs");
                if(subtabs != null) {
                    for(int i = 0;i < subtabs.length();i ++) {
                        NewsTab subtab = fromJson(subtabs.optJSONObject(i));
                        if (subtab == null) {
                            continue;
                        }
                        subtab.subtab = true;
                        newsTab.subtabs.add(subtab);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return newsTab;
    }

    /**
     * A null cityKey leaves city_key out, so reading the JSON back with fromJson gives an empty
     * string instead of null.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("id", id);
            jsonObject.put("feature", feature);
            jsonObject.put("on", on);
            jsonObject.put("type", type);
            jsonObject.put("subtabs", subtabsToJson());
            jsonObject.put("issubtab", subtab);
            jsonObject.put("city_key", cityKey);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    private JSONArray subtabsToJson() {

        JSONArray jsonArray = new JSONArray();

        for(int i = 0;i < subtabs.size(); i ++) {
            jsonArray.put(subtabs.get(i).toJson());
        }

        return jsonArray;
    }

    /**
     * The new tab shares this tab's subtabs list, so adding to or removing from one tab's subtabs
     * changes the other's as well.
     */
    public NewsTab copy() {
        NewsTab newsTab = new NewsTab(this.id, this.name, this.feature,
                this.order, this.on, this.type);
        newsTab.subtab = this.subtab;
        newsTab.subtabs = this.subtabs;
        newsTab.cityKey = this.cityKey;

        return newsTab;
    }

    public boolean hasSubtabs() {
        return subtabs != null && subtabs.size() > 0;
    }

    public boolean isFinanceTab() {
        return id == 701;
    }

    public boolean isOlympicTab() {
        return id == 11001;
    }
}
