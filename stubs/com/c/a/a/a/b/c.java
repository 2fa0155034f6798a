// Thin stand-in under the build-time name com.c.a.a.a.b.c: Universal Image Loader 1.9.5's
// Md5FileNameGenerator (a subclass, so it goes straight into the library); a(uri) is generate(uri).
package com.c.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
    /** Md5FileNameGenerator.generate(imageUri): the MD5 of the URI in base 36. */
    public String a(String imageUri) {
        return generate(imageUri);
    }
}
