/*
 * Pairs an ad network name, such as facebook or admob, with its id.
 */
package io.topstory.news.config.model;

public class AdSource {

    public String type;
    public String adId;

    public AdSource(String type, String adId) {
        this.type = type;
        this.adId = adId;
    }
}
