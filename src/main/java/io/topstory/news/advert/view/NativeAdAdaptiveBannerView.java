/*
 * Card view for list-slot native ads of type NEWS_LIST_NATIVE, built on ContentAdCardView. It
 * inflates the adaptive banner layout into itself and, after the base initViews has run, calls
 * adjustImageSize in landscape and adjustImageHeight in portrait.
 */
package io.topstory.news.advert.view;

import android.content.Context;

import com.lorsania.util.DisplayManager;

import io.topstory.news.advert.manager.AdType;
import io.topstory.now.R;

/**
 * 列表的Native广告用的view
 * 这个布局能自适应大小图
 */
public class NativeAdAdaptiveBannerView extends ContentAdCardView {

    public NativeAdAdaptiveBannerView(Context context) {
        super(context, AdType.NEWS_LIST_NATIVE);
    }

    @Override
    public void inflateLayout() {
        inflate(getContext(), R.layout.view_news_list_ad_adaptive_banner, this);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        if (DisplayManager.isLandscape(context)) {
            adjustImageSize();
        } else {
            adjustImageHeight();
        }
    }

}
