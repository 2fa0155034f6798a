/*
 * Parses the update-check reply into a holder whose fields are set only inside fromJson and are
 * read afterwards through plain getters.
 */
package io.topstory.news.update2.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest version the update check reports, read from the check_update.json object.
 */
public class UpdateInfo {

    private int versionCode;

    private String downloadUrl;

    private String onlineUrl;

    private String title;

    private String content;

    /**
     * Returns null for an empty object, which means no update. A missing
     * version_code throws JSONException; the other fields default to "".
     */
    public static UpdateInfo fromJson(JSONObject response) throws JSONException {
        JSONObject data = response;
        // A null response is treated the same as an empty one.
        if (data == null || data.length() == 0) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        // getInt throws when the key is missing or is not a number, which ends the parse without
        // returning a partial object.
        info.versionCode = data.getInt("version_code");
        // optString falls back to "" rather than null, so once fromJson returns an object these
        // four getters never return null.
        info.downloadUrl = data.optString("download_url");
        info.onlineUrl = data.optString("online_url");
        info.title = data.optString("title");
        info.content = data.optString("content");
        return info;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
