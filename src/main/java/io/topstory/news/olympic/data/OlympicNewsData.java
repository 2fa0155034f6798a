/*
 * One row of a medal table, made of a rank, a country and gold, silver and copper counts. It is
 * converted to and from JSON for OlympicNews and written to a Parcel field by field in a fixed
 * order.
 */
package io.topstory.news.olympic.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlympicNewsData implements Parcelable {

    private int rank;
    private String country;
    private int gold;
    private int silver;
    private int copper;

    public OlympicNewsData() {
    }

    /**
     * Null input gives null. Missing keys become 0 for the numbers and "" for country.
     */
    public static OlympicNewsData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        OlympicNewsData olympicNewsData = new OlympicNewsData();
        olympicNewsData.rank = json.optInt("rank");
        olympicNewsData.country = json.optString("country");
        olympicNewsData.gold = json.optInt("gold");
        olympicNewsData.silver = json.optInt("silver");
        olympicNewsData.copper = json.optInt("copper");
        return olympicNewsData;
    }


    /**
     * A put failure is logged, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("rank", rank);
            json.put("country", country);
            json.put("gold", gold);
            json.put("silver", silver);
            json.put("copper", copper);
        } catch (JSONException e) {
            Log.d("OlympicNewsData", "OlympicNewsData to JSON failure," + e.getMessage());
        }
        return json;
    }

    /**
     * A null or empty list gives an empty array. Null entries are kept as JSON nulls so positions
     * match the list, and OlympicNews.parseAction later skips them.
     */
    public static JSONArray toJsonArray(List<OlympicNewsData> olympicNewsDatas) {
        JSONArray array = new JSONArray();
        if (olympicNewsDatas != null && olympicNewsDatas.size() > 0) {
            for (OlympicNewsData info : olympicNewsDatas) {
                if (info != null) {
                    array.put(info.toJson());
                } else {
                    array.put(null);
                }
            }
        }
        return array;
    }

    /**
     * Reads in the same order writeToParcel writes, so the two must change together.
     */
    OlympicNewsData(Parcel in) {
        rank = in.readInt();
        country = in.readString();
        gold = in.readInt();
        silver = in.readInt();
        copper = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(country);
        dest.writeInt(gold);
        dest.writeInt(silver);
        dest.writeInt(copper);
    }

    public static final Parcelable.Creator<OlympicNewsData> CREATOR = new Parcelable.Creator<OlympicNewsData>() {
        public OlympicNewsData createFromParcel(Parcel in) {
            return new OlympicNewsData(in);
        }

        public OlympicNewsData[] newArray(int size) {
            return new OlympicNewsData[size];
        }
    };

    public int getRank() {
        return rank;
    }

    public String getCountry() {
        return country;
    }

    public int getGold() {
        return gold;
    }

    public int getSilver() {
        return silver;
    }

    public int getCopper() {
        return copper;
    }
}
