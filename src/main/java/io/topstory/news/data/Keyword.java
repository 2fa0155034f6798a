package io.topstory.news.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.topstory.news.common.json.JsonListParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json format：
 * {
 *      "name": "网络暴力",
 *      "code": "ent.news51_10"
 * }
 */
public class Keyword implements Parcelable {

    private String name;
    private String code;

    public Keyword(String name, String code) {
        // Only the name is trimmed; the code is stored as given.
        this.name = name == null ? null : name.trim();
        this.code = code;
    }

    public static List<Keyword> fromJsonArray(JSONArray array) {
        return new JsonListParser<Keyword>() {
            @Override
            public Keyword parseItem(JSONObject obj) throws JSONException {
                return Keyword.fromJson(obj);
            }
        }.parseList(array);
    }

    /**
     * Both "name" and "code" are required; getString throws JSONException when either is missing.
     */
    public static Keyword fromJson(JSONObject obj) throws JSONException {
        if (obj == null) {
            return null;
        }

        return new Keyword(obj.getString("name"), obj.getString("code"));
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            result.put("code", code);
        } catch (JSONException e) {
        }

        return result;
    }

    public static JSONArray toJsonArray(List<Keyword> keywords) {
        JSONArray array = new JSONArray();
        if (keywords == null || keywords.size() <= 0) {
            return array;
        }

        // A null element is written as null rather than dropped, so positions match the source
        // list.
        for (int i = 0; i < keywords.size(); i++) {
            Keyword keyword = keywords.get(i);
            if (keyword != null) {
                array.put(keyword.toJson());
            } else {
                array.put(null);
            }
        }

        return array;
    }

    // fields

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    // parcel interface

    Keyword(Parcel in) {
        // Reads in the same order writeToParcel writes: name, then code.
        name = in.readString();
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(code);
    }

    public static final Creator<Keyword> CREATOR = new Creator<Keyword>() {
        @Override
        public Keyword createFromParcel(Parcel in) {
            return new Keyword(in);
        }

        @Override
        public Keyword[] newArray(int size) {
            return new Keyword[size];
        }
    };

}
