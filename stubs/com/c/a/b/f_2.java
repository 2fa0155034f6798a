// Thin stand-in under the build-time name com.c.a.b.f_2: Universal Image Loader 1.9.5's
// ImageLoader (a subclass, so the library's own methods, e.g. getDiskCache(), clearDiskCache(),
// pause(), and PauseOnScrollListener work on it). f_2.a() is the app's one loader; it is not
// the same object as ImageLoader.getInstance().
package com.c.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class f_2 extends ImageLoader {
    private static volatile f_2 instance;

    protected f_2() {
    }

    /** ImageLoader.getInstance() under its build-time name. */
    public static f_2 a() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new f_2();
                }
            }
        }
        return instance;
    }

    /** init(configuration). */
    public void a(h configuration) {
        init(configuration.real);
    }

    /** displayImage(uri, imageView, options, listener); null options mean the defaults. */
    public void a(String uri, ImageView imageView, d_2 options, ImageLoadingListener listener) {
        displayImage(uri, imageView, d_2.unwrap(options), listener);
    }

    /** loadImage(uri, listener): loads without a view, result in listener's complete call. */
    public void a(String uri, ImageLoadingListener listener) {
        loadImage(uri, listener);
    }

    /** loadImage(uri, options, listener). */
    public void a(String uri, d_2 options, ImageLoadingListener listener) {
        loadImage(uri, d_2.unwrap(options), listener);
    }

    /** getMemoryCache(). */
    public com.c.a.a.b.a_2 b() {
        return new com.c.a.a.b.a_2(getMemoryCache());
    }

    /** getDiskCache(). */
    public com.c.a.a.a.a_2 c() {
        return new com.c.a.a.a.a_2(getDiskCache());
    }

    /**
     * A bitmap for the URI already held by the loader, without any network access: the first
     * memory-cache entry for it, else the disk-cache file decoded, else null.
     */
    public Bitmap getBitmap(String uri) {
        if (uri == null || !isInited()) {
            return null;
        }
        MemoryCache memoryCache = getMemoryCache();
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memoryCache);
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        DiskCache diskCache = getDiskCache();
        File file = DiskCacheUtils.findInCache(uri, diskCache);
        if (file != null && file.length() > 0) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }
}
