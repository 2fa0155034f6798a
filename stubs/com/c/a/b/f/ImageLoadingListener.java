// Thin stand-in under the build-time name com.c.a.b.f.ImageLoadingListener: the same Universal
// Image Loader 1.9.5 ImageLoadingListener that the app mostly writes as com.c.a.b.f.a_2. It extends
// a_2 (and through it the library interface), so a value of this type goes wherever a_2 or the
// library's listener is expected.
package com.c.a.b.f;

public interface ImageLoadingListener extends a_2 {
}
