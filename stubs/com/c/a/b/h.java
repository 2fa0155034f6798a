// Thin stand-in under the build-time name com.c.a.b.h: hands on to Universal Image Loader 1.9.5's
// ImageLoaderConfiguration (built by com.c.a.b.i, given to com.c.a.b.f_2.a(config)).
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class h {
    final ImageLoaderConfiguration real;

    h(ImageLoaderConfiguration real) {
        this.real = real;
    }

    /** The library object this stands for. */
    public ImageLoaderConfiguration unwrap() {
        return real;
    }
}
