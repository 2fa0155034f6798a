/*
 * Callback that receives an ad view built after its ad type finished loading asynchronously.
 */
package io.topstory.news.advert.manager;

import android.view.View;

public interface AdViewListener {
    void onAdViewReady(AdType adType, View adView);
}
