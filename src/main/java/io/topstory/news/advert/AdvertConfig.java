/*
 * Process-wide advert settings. load reads a JSON string stored under "advert_config" in the
 * default shared preferences and parses it into an AdConfig. refresh asks ConfigRequest to fetch
 * the settings again through an AdvertConfigCallback built with this instance. Each lookup turns
 * an AdType into a placement name, then reads either that placement's string array from the
 * privilege map or, from the adIds map, the ad id whose source type matches a key. Until a config
 * has been parsed, every lookup returns null and getMaxCount returns 8.
 */
package io.topstory.news.advert;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.config.ConfigRequest;
import io.topstory.news.config.model.AdConfig;
import io.topstory.news.config.model.AdSource;
import io.topstory.news.advert.manager.AdType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertConfig {

    private AdConfig config;

    /**
     * Package-private so that callers go through getInstance, which returns the one instance held
     * by AdvertConfigHolder.
     */
    AdvertConfig() {
    }

    public static AdvertConfig getInstance() {
        return AdvertConfigHolder.instance;
    }

    /**
     * 指定广告位置
     */
    public String getPlacementValue(AdType adType, int index) {
        if (config == null || index < 0) {
            return null;
        }

        // Example: with two values for the placement, index 2 fails the bounds check below and
        // returns null, while index 1 returns the second value.
        String[] values = getPlacementValues(adType);
        if (values == null || index >= values.length) {
            return null;
        }

        return values[index];
    }

    /**
     * 广告位的广告源列表
     */
    public String[] getPlacementValues(AdType adType) {
        if (config == null || adType == null) {
            return null;
        }

        // Types with no case in getPlacementName give a null name, and the map is then searched
        // for that null key like any other.
        String placementName = getPlacementName(adType);

        HashMap<String, String[]> placement = config.getPrivilege();
        if (placement.containsKey(placementName)) {
            return placement.get(placementName);
        }

        return null;
    }

    /**
     * 根据广告源类型获取广告位id
     */
    public String getPlacementValueByKey(AdType adType, String key) {
        if (config == null || adType == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String placementName = getPlacementName(adType);

        HashMap<String, List<AdSource>> placement = config.getAdIds();
        if (placement.containsKey(placementName)) {
            // The first source whose type equals the key wins, and later sources of the same type
            // are ignored.
            for (AdSource s : placement.get(placementName)) {
                if (TextUtils.equals(s.type, key)) {
                    return s.adId;
                }
            }
        }

        return null;
    }

    private String getPlacementName(AdType adType) {
        String placementName = null;
        switch (adType) {
            case INTERSTITIAL:
                placementName = "splash";
                break;
            case NEWS_LIST_NATIVE:
                placementName = "news_list";
                break;
            case NEWS_DETAIL_TOP_NATIVE:
                placementName = "detail_title";
                break;
            case NEWS_DETAIL_MIDDLE_NATIVE:
                placementName = "detail_end";
                break;
            case NEWS_DETAIL_BOTTOM_NATIVE:
                placementName = "detail_bottom";
                break;
            case BOTTOM_FLOATING:
                placementName = "floating";
                break;
            case NEWS_DETAIL_BODY:
                placementName = "detail_body";
                break;
            default:
                break;
        }
        return placementName;
    }

    public int getMaxCount() {
        return config == null ? 8 : config.getInterval();
    }

    /**
     * 加载广告配置
     */
    public void load(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String config = sp.getString("advert_config", null);
        parseConfig(config);
    }

    /**
     * Empty or null input keeps any earlier config. If the text is not valid JSON, the exception
     * is only logged and AdConfig.parse receives null.
     */
    void parseConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(config);
            } catch (JSONException e) {
                Log.w("AdvertConfig", "new advert config json exception. " + e);
            }
            this.config = AdConfig.parse(jsonObject);
        }
    }

    /**
     * 更新广告配置
     */
    public void refresh(final Context context) {
        // The fetched result is not parsed in this method; it goes to the callback, which receives
        // this instance and the context.
        ConfigRequest.fetchAdvertConfig(new AdvertConfigCallback(this, context));
    }

}
