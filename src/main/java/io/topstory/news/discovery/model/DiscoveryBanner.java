/*
 * Holds a banner's title, image url and action url; no method changes them after construction. Any
 * banner returned by fromJson has a non-empty image url.
 */
package io.topstory.news.discovery.model;

import org.json.JSONObject;

/**
 * Banner slide at the head of a discovery card: an image that opens action_url when tapped.
 */
public class DiscoveryBanner {

    private String title;
    private String imageUrl;
    private String actionUrl;

    public DiscoveryBanner(String title, String imageUrl, String actionUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * Returns null for a null object or one without an image, so such a card shows no banner.
     */
    public static DiscoveryBanner fromJson(JSONObject json) {
        if (json == null || json.optString("image_url", "").length() == 0) {
            return null;
        }
        // Title and action url default to "" when missing, so their getters never return null for
        // a parsed banner.
        return new DiscoveryBanner(json.optString("title", ""), json.optString("image_url"),
                json.optString("action_url", ""));
    }
}
