/*
 * Holds one city's identity (woeid, name, country code, local name) and converts it to and from
 * the JSON object kept in cache. It uses the keys "woeid", "city", "country_code" and
 * "local_name". LocalRequest reads the woeid and name to choose between city_key and city_name.
 */
package io.topstory.news.i.a;

import com.lorsania.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo {

    /**
     * Sent as city_key by LocalRequest when non-empty, taking precedence over the city name.
     */
    private String woeId;

    private String cityName;

    // country_code
    private String countryCode;

    private String localName;

    public CityInfo(String woeId, String cityName, String countryCode, String localName) {
        this.woeId = woeId;
        this.cityName = cityName;
        this.countryCode = countryCode;
        this.localName = localName;
    }

    public String getWoeId() {
        return woeId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setWoeId(String woeId) {
        this.woeId = woeId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Only "city" is mandatory: getString throws when it is missing, the exception is logged and
     * null is returned, while the other keys default to "" through optString; a null argument also
     * yields null.
     */
    public static CityInfo parseFromCache(JSONObject cachedData) {
        CityInfo cityInfo = null;
        if (cachedData != null) {
            try {
                String woeId = cachedData.optString("woeid");
                String cityName = cachedData.getString("city");
                String countryCode = cachedData.optString("country_code");
                String localName = cachedData.optString("local_name");

                cityInfo = new CityInfo(woeId, cityName, countryCode, localName);
            } catch (JSONException e) {
                Log.w("CityInfo", "parseFromCache occur JSONException. ex = " + e);
            }
        }
        return cityInfo;
    }

    /**
     * org.json drops keys whose value is null, so null fields are left out: a null woeid is
     * written as no "woeid" key and reads back as "", and a null cityName makes parseFromCache
     * return null for this JSON.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("woeid", woeId);
            json.put("city", cityName);
            json.put("country_code", countryCode);
            json.put("local_name", localName);
        } catch (JSONException e) {
            // ignore
        }
        return json;
    }

    @Override
    public String toString() {
        return "mWoeId: " + woeId
                + ", mCityName = " + cityName
                + ", mCountryCode = " + countryCode
                + ", mLocalName" + localName;
    }
}
