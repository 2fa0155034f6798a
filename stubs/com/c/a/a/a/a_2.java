// Thin stand-in under the build-time name com.c.a.a.a.a_2: hands on to Universal Image Loader
// 1.9.5's DiskCache (as returned by com.c.a.b.f_2.c()).
package com.c.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public final class a_2 {
    private final DiskCache real;

    public a_2(DiskCache real) {
        this.real = real;
    }

    /** DiskCache.get(imageUri): the cached file, or null. */
    public File a(String imageUri) {
        return real.get(imageUri);
    }

    /** The library object this stands for. */
    public DiskCache unwrap() {
        return real;
    }
}
