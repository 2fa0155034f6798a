/*
 * Static helpers that configure one shared loader, obtained through f_2.a(), and route image
 * display, option building and cache checks through it. The static initializer runs
 * initImageLoader with the application context the first time the class is used, so configuration
 * is applied before any public method reaches the loader. Display calls rewrite each URL through
 * GfwIpCrawler first and turn an OutOfMemoryError into a logged, tracked failure instead of a
 * crash. The option builders share one base chain and differ in the resource id they pass and the
 * b_2 instances they add.
 */
package io.topstory.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.analytics.ImageLoadTracker;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

import java.io.File;
import java.util.List;

public class ImageLoaderHelper {

    static {
        // Runs once per class load; because getPlaceholderOptions is called inside, the night-mode
        // mapping in effect at that moment is the one built into the loader configuration.
        initImageLoader(AppContext.getInstance());
    }

    public static f_2 getImageLoader() {
        return f_2.a();
    }

    public static void displayImage(ImageView imageView, String url, com.c.a.b.f.a_2 listener) {
        // Null options leave the choice to whatever the loader configuration supplies.
        displayImageWithOptions(imageView, url, null, listener);
    }

    public static void displayImageWithOptions(ImageView imageView, String url,
                                               d_2 options, com.c.a.b.f.a_2 listener) {

        try {
            GfwIpCrawler crawler = GfwIpCrawler.getInstance();
            // The rewritten URL, not the caller's, is what the loader receives and what the
            // failure tracker records.
            url = crawler.rewriteImageUrl(url);

            getImageLoader().a(url, imageView, options, listener);
        }
        catch (OutOfMemoryError e) {
            Log.d("UniverImageloaderHelper", "display image view failed", e);

            // A null view is still reported, just without a context.
            Context context = imageView == null ? null : imageView.getContext();

            ImageLoadTracker imageLoadTracker = ImageLoadTracker.getInstance();
            imageLoadTracker.recordHit(context, url);
            imageLoadTracker.notifyLoadFailure(context, "oom", url, e.toString());
        }
    }

    public static d_2 createDisplayOptions(int placeHolderResId) {
        // Same as the cached variant with shouldCache set to true.
        return createDisplayOptionsWithCache(placeHolderResId, true);
    }

    public static d_2 createDisplayOptionsWithCache(int placeHolderResId, boolean shouldCache) {
        e_2 builder = new e_2()
                .b(placeHolderResId).c(placeHolderResId)
                .a(true).b(true).c(false)
                .a(com.c.a.b.a.e.IN_SAMPLE_INT).a(Bitmap.Config.RGB_565);

        if (shouldCache) {
            // The same id already passed to b and c is also passed here, but only when caching is
            // requested.
            builder.a(placeHolderResId);
        }

        return builder.a();
    }

    public static d_2 createRoundedDisplayOptions(int imageSize) {
        e_2 builder = new e_2()
                .a(true).b(true).c(false)
                .a(new com.c.a.b.c.b_2(imageSize)).a(com.c.a.b.a.e.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565);

        if (imageSize > 0) {
            builder.a(new com.c.a.b.c.b_2(imageSize));
        }

        return builder.a();
    }

    private static void initImageLoader(Context context) {
        // The downloader is given the application context, not whatever context the caller passed.
        com.c.a.b.h options = new com.c.a.b.i(context)
                .a(getPlaceholderOptions()).b(3)
                .a().a(new com.c.a.a.a.b.c())
                .d(10 * 1024 * 1024).c(4 * 1024 * 1024)
                .a(3)
                .a(com.c.a.b.a.h.LIFO)
                .a(new OkHttpImageDownloader(context.getApplicationContext()))
                .b();

        getImageLoader().a(options);
    }

    public static boolean isImageCached(String url) {
        boolean isCached = false;

        List<Bitmap> bitmaps = com.c.a.c.f.a(url, getImageLoader().b());
        // Counts as cached only when the first returned bitmap exists and is not recycled; a null
        // or empty list falls through to the file check.
        if (bitmaps != null && bitmaps.size() > 0 && !bitmaps.get(0).isRecycled()) {
            isCached = true;
        }
        else {
            File file = com.c.a.c.a_2.a(url, getImageLoader().c());
            // A zero-length file is treated as absent, so a truncated entry reports false.
            if (file != null && file.exists() && file.length() > 0) {
                isCached = true;
            }
        }

        return isCached;
    }

    private static d_2 getPlaceholderOptions() {
        // Passed into the loader configuration by initImageLoader, with the drawable id swapped by
        // NightModeUtils.
        return createDisplayOptions(NightModeUtils.mapResourceId(
               AppResources.drawable.img_empty));
    }

    public static d_2 getFallbackOptions() {
        return createDisplayOptions(NightModeUtils.mapResourceId(
                AppResources.color.color_ffff));
    }
}
