/*
 * Fills a card from a Facebook native ad. The body text, or the title when the body is empty, goes
 * into the title view. Call-to-action and title fill the social and description views only when
 * those are visible. Cover and icon images load through the shared image loader, and the main
 * image is then registered with the ad for interaction.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.c.a.b.f.ImageLoadingListener;

import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.model.FacebookAdvertNews;
import io.topstory.news.util.ImageLoaderHelper;

public abstract class FacebookAdvertView extends AdvertNativeView {
    public FacebookAdvertView(Context context, AdType adType) {
        super(context, adType);
    }

    @Override
    protected void bindAdContent(BaseAdvertNews news, ImageLoadingListener listener) {
        // Nothing is bound unless the model is a Facebook ad and a loading listener is supplied.
        if (news instanceof FacebookAdvertNews && listener != null) {
            String text = news.getBody();
            if (TextUtils.isEmpty(text)) {
                text = news.getTitle();
            }

            if (titleText.getVisibility() == GONE) {
                titleText.setVisibility(VISIBLE);
            }
            titleText.setText(text);

            if (socialText.getVisibility() == VISIBLE) {
                socialText.setText(news.getCallToAction());
            }
            if (descriptionText.getVisibility() == VISIBLE) {
                descriptionText.setText(news.getTitle());
            }

            mainImage.setScaleType(ImageView.ScaleType.CENTER);
            FacebookAdvertNews advert = (FacebookAdvertNews) news;
            if (advert.getCoverImage() != null) {
                ImageLoaderHelper.displayImage(mainImage, advert.getCoverImage().getUrl(), listener);
            }
            // The icon loads only into a visible secondary image; layouts that hide it skip the
            // request.
            if (advert.getIcon() != null && secondaryImage.getVisibility() == VISIBLE) {
                ImageLoaderHelper.displayImage(secondaryImage, advert.getIcon().getUrl(), listener);
            }

            // Registers the main image with the native ad; taps on the base click area are
            // forwarded to this same image.
            advert.getNativeAd().registerViewForInteraction(mainImage);
        }
    }

}
