// Thin stand-in under the build-time name com.c.a.c.c: hands on to Universal Image Loader 1.9.5's
// IoUtils.
package com.c.a.c;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.Closeable;

public final class c {
    private c() {
    }

    /** IoUtils.closeSilently(closeable): null and close errors are ignored. */
    public static void a(Closeable closeable) {
        IoUtils.closeSilently(closeable);
    }
}
