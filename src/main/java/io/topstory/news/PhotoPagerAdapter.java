/*
 * Pager adapter that shows one zoomable photo per URL, each with a loading spinner. setImageUrls
 * and setTapListener supply state that createPage reads each time a page is built. The pager asks
 * for a page, createPage inflates it, starts the image load and adds it to the container. The page
 * view itself is the key object, so destroyItem can remove it directly.
 */
package io.topstory.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.view.RefreshCircleView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.h;

class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private h tapListener;

    /**
     * For a non-null bitmap on an ImageView, switches the image to FIT_CENTER and applies the
     * night-mode alpha to its drawable after the base handling.
     */
    private NewsImageListener imageListener = new NewsImageListener() {
        
        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            super.a(imageUri, view, loadedImage);
            if (loadedImage != null && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                NightModeUtils.applyNightAlpha(imageView.getDrawable());
            }
        }
    };

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks for a page before setImageUrls
        // is called.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the same inflated layout that was added to the
        // container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout layout = (FrameLayout) inflater.inflate(AppResources.layout.item_news_detail_photo,
                container, false);

        final RefreshCircleView circleView = (RefreshCircleView)
                layout.findViewById(AppResources.id.news_detail_photos_loading);
        PhotoView photoView = (PhotoView) layout.findViewById(AppResources.id.news_detail_photo);
        // The current tapListener is passed when the page is built, so setTapListener must run
        // before pages are created; pages that already exist keep the listener they were given.
        photoView.a(tapListener);
        // The photo starts as CENTER while loading; the load listener below is built with
        // FIT_CENTER.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        // Assumes imageUrls is non-null; getCount keeps the pager from reaching here when it is
        // null.
        String url = imageUrls.get(position);
        // The placeholder is mapped through NightModeUtils, so it follows the current day/night
        // theme.
        ImageLoaderHelper.displayImageWithOptions(photoView, url,
                ImageLoaderHelper.createDisplayOptionsWithCache(NightModeUtils.mapResourceId(
                        AppResources.drawable.ic_preview), false),
                new NewsImageListener(ImageView.ScaleType.FIT_CENTER) {
                    // Each callback overridden here defers to the base listener first and then
                    // hides the spinner, so circleView goes away whichever of them fires.
                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        super.a(imageUri, view, loadedImage);
                        circleView.setVisibility(View.GONE);
                    }
                    @Override
                    public void b(String imageUri, View view) {
                        super.b(imageUri, view);
                        circleView.setVisibility(View.GONE);
                    }

                    @Override
                    public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {
                        super.a(imageUri, view, failReason);
                        circleView.setVisibility(View.GONE);
                    }
                });

        // The page fills the container, and the returned layout serves as the key matched by
        // isViewFromObject.
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout that createPage returned, so it can be removed as a View.
        container.removeView((View) object);
    }

    public void setTapListener(h tapListener) {
        this.tapListener = tapListener;
    }
}
