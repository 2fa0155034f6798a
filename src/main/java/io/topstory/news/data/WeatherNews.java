package io.topstory.news.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A weather card built from a flat JSON object; all weather items share the fixed id -100.
 */
public class WeatherNews extends News {

    private double temp;
    private double max;
    private double min;
    private int icon;
    private String text;
    private String mobileLink;
    private String link2;

    private long time;

    public WeatherNews() { super(); }

    /**
     * Never throws: missing fields become NaN for doubles, 0 for numbers and empty strings for
     * text.
     */
    public static WeatherNews parseFunny(JSONObject obj) {
        WeatherNews fun = new WeatherNews();
        fun.parseAction(obj);
        return fun;
    }

    private void parseAction(JSONObject obj) {
        temp = obj.optDouble("temp");
        max = obj.optDouble("max");
        min = obj.optDouble("min");
        icon = obj.optInt("icon");
        text = obj.optString("text");
        mobileLink = obj.optString("mobileLink");
        // The JSON key "link" is kept in link2, and toInfoJson writes it back under "link".
        link2 = obj.optString("link");
        time = obj.optLong("time");
    }

    public double getTemp() {
        return temp;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    @Override
    public long getNewsId() {
        return -100;
    }

    @Override
    public int getType() {
        return NewsCardType.WEATHER.getValue();
    }

    @Override
    public boolean equals(Object obj) {
        // Only temp is compared. A missing temp is NaN, and NaN == NaN is false, so two such items
        // never equal each other.
        return obj != null && (obj instanceof WeatherNews) && temp == ((WeatherNews) obj).getTemp();
    }

    @Override
    public JSONObject toInfoJson() {
        JSONObject info = new JSONObject();
        try {
            // org.json's put throws for NaN, so a missing temp ends the writing here and an empty
            // object is returned.
            info.put("temp", temp);
            info.put("max", max);
            info.put("min", min);
            info.put("icon", icon);
            info.put("text", text);
            info.put("mobileLink", mobileLink);
            info.put("link", link2);
            info.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    // parcelable
    WeatherNews(Parcel in) {
        // Only the weather fields are parceled, not the News base fields; the order must match
        // writeToParcel.
        temp = in.readDouble();
        max = in.readDouble();
        min = in.readDouble();
        icon = in.readInt();
        text = in.readString();
        mobileLink = in.readString();
        link2 = in.readString();

        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(temp);
        dest.writeDouble(max);
        dest.writeDouble(min);
        dest.writeInt(icon);
        dest.writeString(text);
        dest.writeString(mobileLink);
        dest.writeString(link2);

        dest.writeLong(time);
    }

    public static final Parcelable.Creator<WeatherNews> CREATOR = new Parcelable.Creator<WeatherNews>() {
        public WeatherNews createFromParcel(Parcel in) {
            return new WeatherNews(in);
        }

        public WeatherNews[] newArray(int size) {
            return new WeatherNews[size];
        }
    };
}
