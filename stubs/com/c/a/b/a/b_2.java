// Thin stand-in under the build-time name com.c.a.b.a.b_2: Universal Image Loader 1.9.5's
// FailReason (a subclass, so it can be handed wherever the library's type is expected);
// b() is getCause(); of(reason) turns the library's FailReason into this type.
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 extends FailReason {
    public b_2(FailType type, Throwable cause) {
        super(type, cause);
    }

    /** The same reason under this name (null stays null). */
    public static b_2 of(FailReason reason) {
        if (reason == null || reason instanceof b_2) {
            return (b_2) reason;
        }
        return new b_2(reason.getType(), reason.getCause());
    }

    /** FailReason.getCause(): the exception or error, may be null. */
    public Throwable b() {
        return getCause();
    }
}
