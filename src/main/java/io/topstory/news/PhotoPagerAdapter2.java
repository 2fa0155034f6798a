/*
 * Supplies a ViewPager with one PhotoView page per image of the set channel, followed by one extra
 * page holding a three-row, two-column grid of gallery items. Each page is a view built in
 * createPage, added to the container and returned as its own key. isViewFromObject matches that
 * key by identity, and destroyItem removes it. Photo pages load their image through
 * ImageLoaderHelper with a NewsImageListener subclass that hides the page's loading view, while
 * grid cells show each item's first image and title. setChannel, setItems and setPhotoAttacher
 * must be called before pages are created, since createPage reads those fields directly.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.data.GalleryItem;
import io.topstory.news.data.NewsImage;
import io.topstory.news.data.NewsItem;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.view.RefreshCircleView;
import io.topstory.now.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.h;

class PhotoPagerAdapter2 extends PagerAdapter {

    /**
     * Together with columnCount, this fixes the grid page at six cells. createPage indexes items
     * as row * 2 + column, so the literal 2 must match columnCount.
     */
    private final int rowCount = 3;
    private final int columnCount = 2;

    /**
     * Passed to each PhotoView's a method as the page is created; pages built before
     * setPhotoAttacher keep the value held at that time.
     */
    private h photoAttacher;
    private List<GalleryItem> items;
    private View.OnClickListener itemClickListener;
    private NewsItem channel;

    private Context context;

    public PhotoPagerAdapter2(Context context) {
        super();
        this.context = context;
    }

    /**
     * The list is kept by reference, and only its first six entries appear on the grid page.
     */
    public void setItems(List<GalleryItem> galleryItems) {
        items = galleryItems;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setChannel(NewsItem channel) {
        this.channel = channel;
    }

    @Override
    public int getCount() {
        // There is one page per image plus the grid page, so four images give five pages:
        // positions 0 to 3 are photos and 4 is the grid. Without a channel or an image list, the
        // count is 0.
        if (channel != null && channel.getImages() != null) {
            return channel.getImages().size() + 1;
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        View view;

        // Assumes channel and its image list are non-null, which holds whenever getCount returned
        // a positive count.
        if (position < channel.getImages().size()) {
            FrameLayout root = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_photo_page, null);
            view = root;
            final RefreshCircleView loadingView = (RefreshCircleView) root.findViewById(R.id.loading);
            PhotoView imageView = (PhotoView) root.findViewById(R.id.image);
            imageView.a(photoAttacher);
            // CENTER is used while loading. The listener is built with FIT_CENTER, which
            // NewsImageListener applies once the bitmap arrives and the view's load tag allows it.
            imageView.setScaleType(ScaleType.CENTER);

            //show large image
            NewsImage newsImage = channel.getImages().get(position);
            imageView.setTag(newsImage);
            String url = newsImage.getImageUrl();
            ImageLoaderHelper.displayImageWithOptions(imageView, url,
                    ImageLoaderHelper.createDisplayOptionsWithCache(NightModeUtils.mapResourceId(R.drawable.roundrect_rect_gray_large), false),
                    new NewsImageListener(ScaleType.FIT_CENTER) {
                        @Override
                        public void a(String imageUri, View v, Bitmap loadedBitmap) {
                            super.a(imageUri, v, loadedBitmap);
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void b(String imageUri, View view) {
                            super.b(imageUri, view);
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {
                            super.a(imageUri, view, failReason);
                            loadingView.setVisibility(View.GONE);
                        }
                    });
            container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

        } else {
            LinearLayout root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(NightModeUtils.mapResourceId(R.color.gallery_background));
            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowLayout = new LinearLayout(context);
                // Zero height with weight 1 splits the page height equally among the three rows,
                // and the column params below do the same for width.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
                rowParams.weight = 1;
                rowLayout.setLayoutParams(rowParams);
                rowLayout.setBackgroundResource(R.color.gallery_background);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < columnCount; j++) {
                    FrameLayout column = (FrameLayout) LayoutInflater.from(context).inflate(
                            R.layout.item_gallery_grid_item, null);
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
                    gridParams.weight = 1;
                    column.setLayoutParams(gridParams);
                    // Cells past the end of items stay empty; with four items, the third row shows
                    // two blank cells.
                    if (items != null && items.size() > i * 2 + j) {
                        GalleryItem item = items.get(i * 2 + j);
                        // The grid cell layout must have an ImageView as child 0 and a TextView as
                        // child 1, or these casts fail.
                        ImageView imageView = (ImageView) column.getChildAt(0);
                        imageView.setScaleType(ScaleType.CENTER);
                        // Only the first image URL is requested, and an item with no URLs gets no
                        // image request.
                        if (item.getNews().getImageUrls().size() > 0) {
                            String url = item.getNews().getImageUrls().get(0);
                            ImageLoaderHelper.displayImageWithOptions(imageView, url,
                                    ImageLoaderHelper.createDisplayOptions(NightModeUtils.mapResourceId(R.drawable.roundrect_rect_gray)),
                                    new NewsImageListener());
                        }
                        // Every cell shares the same click listener, and the GalleryItem is stored
                        // as the view's tag.
                        imageView.setOnClickListener(itemClickListener);
                        imageView.setTag(item);
                        TextView textView = (TextView) column.getChildAt(1);
                        textView.setText(item.getNews().getTitle());
                    }
                    rowLayout.addView(column);
                }
                root.addView(rowLayout);
            }
            container.addView(root, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            view = root;
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The page object is the view itself, so it can be removed directly.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPhotoAttacher(h photoAttacher) {
        this.photoAttacher = photoAttacher;
    }
}
