/*
 * Value object for one currency-pair row. fromJson reads it from a server item, toJson and
 * toJsonArray write it back, and the Parcelable members let it travel between Android components.
 * All fields are strings kept as received, with no numeric parsing.
 */
package io.topstory.news.exchangerate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorsania.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRate implements Parcelable {
    private String localCurrency;
    private String name;
    private String value;
    private String rate;
    private String addition;

    public ExchangeRate() {
    }

    /**
     * Returns null for a null item. A missing key becomes an empty string, as optString does, so
     * fields set by fromJson are never null.
     */
    public static ExchangeRate fromJson(JSONObject item) {
        if (item == null) return null;
        ExchangeRate rate = new ExchangeRate();
        rate.localCurrency = item.optString("local_currency");
        rate.name = item.optString("name");
        rate.addition = item.optString("addition");
        rate.value = item.optString("value");
        rate.rate = item.optString("rate");
        return rate;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("local_currency", localCurrency);
            json.put("name", name);
            json.put("addition", addition);
            json.put("rate", rate);
            json.put("value", value);
        } catch (JSONException e) {
            Log.d("ExchangeRate", "ExchangeRate to JSON failure," + e.getMessage());
        }
        return json;
    }

    /**
     * A null or empty list gives an empty array. A null element is written as a null entry, so
     * positions match the list.
     */
    public static JSONArray toJsonArray(List<ExchangeRate> rates) {
        JSONArray jArr = new JSONArray();
        if (rates != null && rates.size() > 0) {
            for (ExchangeRate rate : rates) {
                if (rate != null) {
                    jArr.put(rate.toJson());
                } else {
                    jArr.put(null);
                }
            }
        }
        return jArr;
    }

    //格式如：美元/人民币
    public String getDisplayName() {
        return name + "/" + localCurrency;
    }

    public String getRate() {
        return rate;
    }

    public String getAddition() {
        return addition;
    }

    public String getValue() {
        return value;
    }

    /**
     * True only when addition is non-empty and contains a minus sign anywhere: "-0.12" gives true,
     * while "+0.12" and "" give false.
     */
    public boolean hasSignedAddition(){
        return TextUtils.isEmpty(addition)||addition.indexOf("-")==-1?false:true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localCurrency);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(rate);
        dest.writeString(addition);
    }

    ExchangeRate(Parcel in) {
        localCurrency = in.readString();
        name = in.readString();
        value = in.readString();
        rate = in.readString();
        addition = in.readString();
    }

    public static final Parcelable.Creator<ExchangeRate> CREATOR = new Parcelable.Creator<ExchangeRate>() {
        @Override
        public ExchangeRate createFromParcel(Parcel source) {
            return new ExchangeRate(source);
        }

        @Override
        public ExchangeRate[] newArray(int size) {
            return new ExchangeRate[size];
        }
    };
}
