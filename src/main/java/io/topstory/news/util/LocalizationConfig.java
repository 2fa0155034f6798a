/*
 * An eagerly created singleton that reads the asset "config.json" once, when the instance is
 * built, and answers feature and locale settings from it. The read needs AppContext to be
 * available at that moment. A missing or unreadable file leaves an empty JSONObject. In that case
 * the getters return their fallbacks: true for edition selection, false for cloud test and "" for
 * the string keys.
 */
package io.topstory.news.util;

import android.content.res.AssetManager;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONObject;

public class LocalizationConfig {

    private static final String TAG = "LocalizationConfig";

    private static LocalizationConfig instance = new LocalizationConfig();

    public static LocalizationConfig getInstance() {
        return instance;
    }

    /**
     * Never null after construction, because loadConfig replaces a failed read with an empty
     * object.
     */
    private JSONObject config;

    private LocalizationConfig() {
        loadConfig();
    }

    private void loadConfig() {
        config = readConfigFromAssets();

        if (config == null) {
            config = new JSONObject();
        }
    }

    private JSONObject readConfigFromAssets() {
        return readJsonFile(AppContext.getInstance().getAssets(),
                "config.json");
    }

    private JSONObject readJsonFile(AssetManager assetManager, String filePath) {
        Log.d(TAG, "loadConfigFile path: %s", filePath);
        try {
            InputStream is = assetManager.open(filePath);
            String json = IOUtilities.loadContent(is, "UTF-8");
            IOUtilities.closeStream(is);
            Log.d(TAG, "loadConfigFile end, path: %s", filePath);
            // Malformed JSON throws here and is caught by the general handler below, so a bad file
            // behaves like a missing one apart from the warning.
            return new JSONObject(json);
        } catch (FileNotFoundException e) {
            // a missing config file is fine, an empty config is used
        } catch (Exception e) {
            Log.w(TAG, "Failed to read config file: %s.", filePath);
        }

        return null;
    }

    public boolean isEditionSelectionEnabled() {
        // Defaults to true, so selection stays enabled when the key is absent.
        return config.optBoolean("enableEditionSelection", true);
    }

    public String getDefaultEdition() {
        // optString yields "" when the key is absent.
        String value = config.optString("defaultEdition");
        return value;
    }

    public String getDisplayLocale() {
        // The key must match config.json exactly as written here. A non-empty value overrides the
        // saved edition in LocaleUtil.resolveLocale.
        String value = config.optString("localeForDispaly");
        return value;
    }

    public boolean isCloudTestEnabled() {
        return config.optBoolean("enableCloudTest", false);
    }

    public String getUtmSource() {
        return config.optString("utmSource");
    }

}
