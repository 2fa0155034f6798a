// Thin stand-in under the build-time name com.c.a.b.a.h: Universal Image Loader 1.9.5's
// QueueProcessingType (same constants; a() gives the library's value).
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum h {
    FIFO, LIFO;

    /** The library constant of the same name. */
    public QueueProcessingType a() {
        return QueueProcessingType.valueOf(name());
    }
}
