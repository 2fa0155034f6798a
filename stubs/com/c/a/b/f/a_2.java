// Thin stand-in under the build-time name com.c.a.b.f.a_2: Universal Image Loader 1.9.5's
// ImageLoadingListener under its build-time method names. It extends the library interface and
// forwards the library's calls to the short names, so any a_2 goes straight into the loader:
// a(uri, view) started, a(uri, view, failReason) failed, a(uri, view, bitmap) complete,
// b(uri, view) cancelled. The app also writes this type as com.c.a.b.f.ImageLoadingListener
// (which extends this one).
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;
import com.nostra13.universalimageloader.core.assist.FailReason;

public interface a_2 extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    /** onLoadingStarted. */
    void a(String imageUri, View view);

    /** onLoadingFailed. */
    void a(String imageUri, View view, b_2 failReason);

    /** onLoadingComplete. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** onLoadingCancelled. */
    void b(String imageUri, View view);

    @Override
    default void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, b_2.of(failReason));
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    @Override
    default void onLoadingCancelled(String imageUri, View view) {
        b(imageUri, view);
    }
}
