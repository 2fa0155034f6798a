// Thin stand-in under the build-time name com.c.a.b.d.a_2: Universal Image Loader 1.9.5's
// BaseImageDownloader (a subclass, so it goes straight into the loader configuration).
// a(uri, extra) is getStream; b(uri, extra) is getStreamFromNetwork, which subclasses override.
package com.c.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class a_2 extends BaseImageDownloader {
    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /** BaseImageDownloader.getStream(imageUri, extra): http(s), file, content, assets, drawable. */
    public InputStream a(String imageUri, Object extra) throws IOException {
        return getStream(imageUri, extra);
    }

    /** getStreamFromNetwork under its build-time name: override this one. */
    protected InputStream b(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(imageUri, extra);
    }

    /**
     * BaseImageDownloader lets subclasses override getStreamFromNetwork directly. This stub makes
     * it final, so a subclass must override b instead.
     */
    @Override
    protected final InputStream getStreamFromNetwork(String imageUri, Object extra)
            throws IOException {
        return b(imageUri, extra);
    }
}
