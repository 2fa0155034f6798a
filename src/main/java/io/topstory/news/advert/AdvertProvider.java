/*
 * Interface for an ad source: availability and counts per AdType, preparing ads with a Context,
 * fetching one BaseAdvertNews, and an AdCallback listener.
 */
package io.topstory.news.advert;

import android.content.Context;

import io.topstory.news.advert.manager.AdCallback;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.BaseAdvertNews;

public interface AdvertProvider {

    void setListener(AdCallback listener);

    boolean isAvailable(AdType type);

    int getAvailableCount(AdType type);

    void prepare(Context context, AdType type);

    BaseAdvertNews fetchAd(Context context, AdType type);

}
