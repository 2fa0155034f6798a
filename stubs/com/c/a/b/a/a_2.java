// Thin stand-in under the build-time name com.c.a.b.a.a_2: Universal Image Loader 1.9.5's
// ContentLengthInputStream (a subclass: a stream that reports the given length as available()).
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.InputStream;

public class a_2 extends ContentLengthInputStream {
    public a_2(InputStream stream, int length) {
        super(stream, length);
    }
}
