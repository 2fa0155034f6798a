// Thin stand-in under the build-time name com.c.a.b.f.d: Universal Image Loader 1.9.5's
// SimpleImageLoadingListener (every callback does nothing; override the ones you need).
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;

public class d implements ImageLoadingListener {
    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
