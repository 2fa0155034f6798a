/*
 * Native list ad view of type NEWS_LIST_NATIVE, built on ContentAdCardView. It inflates the
 * compact list layout and, after base initialization, always calls adjustImageSize, whatever the
 * orientation.
 */
package io.topstory.news.advert.view;

import android.content.Context;

import io.topstory.news.advert.manager.AdType;
import io.topstory.now.R;

/**
 * 列表的Native广告用的view
 */
public class NativeAdCompactView extends ContentAdCardView {

    public NativeAdCompactView(Context context) {
        super(context, AdType.NEWS_LIST_NATIVE);
    }

    @Override
    public void inflateLayout() {
        inflate(getContext(), R.layout.view_news_list_ad_compact, this);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        adjustImageSize();
    }

}
