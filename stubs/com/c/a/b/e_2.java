// Thin stand-in under the build-time name com.c.a.b.e_2: hands on to Universal Image Loader
// 1.9.5's DisplayImageOptions.Builder.
// Build-time names (read from the calls): a(int) showImageOnLoading, b(int) showImageForEmptyUri,
// c(int) showImageOnFail, a(boolean) cacheInMemory, b(boolean) cacheOnDisk, c(boolean)
// considerExifParams, a(scale type), a(Bitmap.Config), a(displayer), a() build.
package com.c.a.b;

import android.graphics.Bitmap;

import com.c.a.b.a.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class e_2 {
    private final DisplayImageOptions.Builder real = new DisplayImageOptions.Builder();

    /** showImageOnLoading(resId). */
    public e_2 a(int imageRes) {
        real.showImageOnLoading(imageRes);
        return this;
    }

    /** showImageForEmptyUri(resId). */
    public e_2 b(int imageRes) {
        real.showImageForEmptyUri(imageRes);
        return this;
    }

    /** showImageOnFail(resId). */
    public e_2 c(int imageRes) {
        real.showImageOnFail(imageRes);
        return this;
    }

    /** cacheInMemory(flag). */
    public e_2 a(boolean cacheInMemory) {
        real.cacheInMemory(cacheInMemory);
        return this;
    }

    /** cacheOnDisk(flag). */
    public e_2 b(boolean cacheOnDisk) {
        real.cacheOnDisk(cacheOnDisk);
        return this;
    }

    /** considerExifParams(flag). */
    public e_2 c(boolean considerExifParams) {
        real.considerExifParams(considerExifParams);
        return this;
    }

    /** imageScaleType(type). */
    public e_2 a(e imageScaleType) {
        real.imageScaleType(imageScaleType.a());
        return this;
    }

    /** bitmapConfig(config). */
    public e_2 a(Bitmap.Config bitmapConfig) {
        real.bitmapConfig(bitmapConfig);
        return this;
    }

    /** displayer(displayer), e.g. com.c.a.b.c.b_2. */
    public e_2 a(BitmapDisplayer displayer) {
        real.displayer(displayer);
        return this;
    }

    /** build(). */
    public d_2 a() {
        return new d_2(real.build());
    }
}
