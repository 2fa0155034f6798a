/*
 * App-install card for the news list, always built with the list placement and one fixed layout.
 * Each bind makes the icon and social text visible before the parent binds content. The media box
 * is sized once at creation according to orientation.
 */
package io.topstory.news.advert.view;

import android.content.Context;

import com.c.a.b.f.ImageLoadingListener;
import com.lorsania.util.DisplayManager;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.now.R;

public class ListNativeAdView extends AppInstallAdCardView {

    public ListNativeAdView(Context context) {
        super(context, AdType.NEWS_LIST_NATIVE);
    }

    @Override
    public void inflateLayout() {
        inflate(getContext(), R.layout.app_install_list_ad, this);
    }

    @Override
    public void bindAdContent(BaseAdvertNews news, ImageLoadingListener listener) {
        // Makes views visible that may have been hidden, so the parent binding can show them.
        if (secondaryImage.getVisibility() == GONE) {
            secondaryImage.setVisibility(VISIBLE);
        }
        if (socialText.getVisibility() == GONE) {
            socialText.setVisibility(VISIBLE);
        }
        super.bindAdContent(news, listener);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        // Landscape uses the one-third-column box and portrait the full-width 16:9 box; the base
        // class sizes only detail placements.
        if (DisplayManager.isLandscape(context)) {
            adjustImageSize();
        } else {
            adjustImageHeight();
        }
    }
}
