/*
 * fetch downloads the operation config and stores the raw JSON in default SharedPreferences under
 * "operation_config". loadCachedConfig parses that stored string into the static fields that the
 * getters read. A downloaded config therefore takes effect only after loadCachedConfig runs again.
 * Until then, or when no valid cache exists, grey switches read as off and both ad limits stay at
 * Integer.MAX_VALUE.
 */
package io.topstory.news.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.settings.AppSettings;
import io.topstory.now.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationConfigHelper {

    /**
     * Maps an edition name to its switch value; nonzero means on.
     */
    private static HashMap<String, Integer> greySwitches = new HashMap<>();

    /**
     * Integer.MAX_VALUE stays in place when the config gives no limit.
     */
    private static int maxNewsListAdShown = Integer.MAX_VALUE;
    private static int maxFloatingAdShown = Integer.MAX_VALUE;

    public static void fetch() {
        ConfigRequest.fetchOperationConfig(callback);
    }

    public static void loadCachedConfig() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        String configString = pre.getString("operation_config", null);
        // A null or empty cache leaves every value unchanged.
        if (!TextUtils.isEmpty(configString)) {
            JSONObject config = null;
            try {
                config = new JSONObject(configString);
            } catch (JSONException e) {
                // A string that fails to parse is logged and skipped, so the previous values stay.
                Log.e("OperationConfigHelper", "cached config string is not JSONObject.", e.toString());
            }
            if (config != null) {
                final JSONObject greySwitches = config.optJSONObject("grey_switch");
                if (greySwitches != null) {
                    parseGreySwitches(greySwitches);
                }
                JSONObject maxShown = config.optJSONObject("max_ad_invalid_shown");
                if (maxShown != null) {
                    // Each limit falls back on its own, so a config with only "floating" leaves
                    // news_list at Integer.MAX_VALUE.
                    maxNewsListAdShown = maxShown.optInt("news_list", Integer.MAX_VALUE);
                    maxFloatingAdShown = maxShown.optInt("floating", Integer.MAX_VALUE);
                }
            }
        }
    }

    private static SimpleJsonCallback callback = new SimpleJsonCallback() {
        @Override
        public void onRequestError(int errCode, String errMsg) {
            Log.d("OperationConfigHelper", "get config failed");
        }

        @Override
        public void onJsonSuccess(int statusCode, JSONObject configInfo) {
            Log.d("OperationConfigHelper", "get config success");
            // Only successful responses overwrite the cache; a failure is just logged.
            if (configInfo != null) {
                SharedPreferences pre =
                        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
                SharedPreferences.Editor editor = pre.edit();
                editor.putString("operation_config", configInfo.toString());
                EditorCommitter.getInstance().commitEditor(editor);
            }
        }
    };

    private static void parseGreySwitches(JSONObject greySwitches) {
        String[] editions = AppContext.getInstance().getResources().getStringArray(R.array.editions);
        for (String edition : editions) {
            // Example: edition "en_US" is looked up as "en-us", and a missing key gives 0 (off).
            // The map key stays the original edition name.
            String key = edition.replace('_', '-').toLowerCase(Locale.US);
            int greySwitch = greySwitches.optInt(key, 0);
            OperationConfigHelper.greySwitches.put(edition, greySwitch);
        }
    }

    public static boolean isGreySwitchOn() {
        String edition = AppSettings.getInstance().getEdition();

        //noinspection SimplifiableIfStatement
        if (greySwitches.containsKey(edition)) {
            // An edition that was never parsed counts as off.
            return greySwitches.get(edition) != 0;
        }

        return false;
    }

    public static int getMaxNewsListAdShown() {
        return maxNewsListAdShown;
    }

    public static int getMaxFloatingAdShown() {
        return maxFloatingAdShown;
    }
}
