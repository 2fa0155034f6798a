// Thin stand-in under the build-time name com.c.a.b.d_2: hands on to Universal Image Loader
// 1.9.5's DisplayImageOptions (built by com.c.a.b.e_2).
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {
    final DisplayImageOptions real;

    d_2(DisplayImageOptions real) {
        this.real = real;
    }

    /** The library object this stands for (null in, null out). */
    public static DisplayImageOptions unwrap(d_2 options) {
        return options == null ? null : options.real;
    }

    /** The library object this stands for. */
    public DisplayImageOptions unwrap() {
        return real;
    }
}
