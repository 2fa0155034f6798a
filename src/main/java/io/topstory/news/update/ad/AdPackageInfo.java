/*
 * Holds a package name, download URL, description and title read from a JSON object; parse is the
 * only path from JSON, and the getters return the stored fields as they are.
 */
package io.topstory.news.update.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPackageInfo {

    private String packageName;

    private String downloadUrl;

    private String description;

    private String title;

    public AdPackageInfo(String packageName, String downloadUrl, String description, String title) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.description = description;
        this.title = title;
    }

    /**
     * Returns null for a null or empty object. A missing ad_package_name or download_url throws
     * JSONException, while a missing description or title becomes an empty string through
     * optString.
     */
    public static AdPackageInfo parse(JSONObject jsonObject) throws JSONException {
        return jsonObject == null || jsonObject.length() == 0 ? null :
                new AdPackageInfo(jsonObject.getString("ad_package_name"), jsonObject.getString("download_url"),
                        jsonObject.optString("description"), jsonObject.optString("title"));
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
