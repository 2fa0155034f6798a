// Thin stand-in under the build-time name com.c.a.b.a.e: Universal Image Loader 1.9.5's
// ImageScaleType (same constants; a() gives the library's value).
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED;

    /** The library constant of the same name. */
    public ImageScaleType a() {
        return ImageScaleType.valueOf(name());
    }
}
