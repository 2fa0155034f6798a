/*
 * Holds the single AdvertConfig, created when this class first loads.
 */
package io.topstory.news.advert;

class AdvertConfigHolder {
    public static final AdvertConfig instance = new AdvertConfig();
}
