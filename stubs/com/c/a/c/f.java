// Thin stand-in under the build-time name com.c.a.c.f: hands on to Universal Image Loader 1.9.5's
// MemoryCacheUtils.
package com.c.a.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public final class f {
    private f() {
    }

    /** MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, memoryCache): never null. */
    public static List<Bitmap> a(String imageUri, com.c.a.a.b.a_2 memoryCache) {
        return MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, memoryCache.unwrap());
    }

}
