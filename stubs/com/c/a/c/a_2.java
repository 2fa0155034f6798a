// Thin stand-in under the build-time name com.c.a.c.a_2: hands on to Universal Image Loader
// 1.9.5's DiskCacheUtils.
package com.c.a.c;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public final class a_2 {
    private a_2() {
    }

    /** DiskCacheUtils.findInCache(imageUri, diskCache): the cached file, or null. */
    public static File a(String imageUri, com.c.a.a.a.a_2 diskCache) {
        return DiskCacheUtils.findInCache(imageUri, diskCache.unwrap());
    }

}
