// Thin stand-in under the build-time name com.c.a.b.i: hands on to Universal Image Loader 1.9.5's
// ImageLoaderConfiguration.Builder.
// Build-time names: a(int) threadPoolSize, b(int) threadPriority, c(int) memoryCacheSize,
// d(int) diskCacheSize, a() denyCacheImageMultipleSizesInMemory,
// a(queue type) tasksProcessingOrder, a(name generator), a(downloader), a(options)
// defaultDisplayImageOptions, b() build.
package com.c.a.b;

import android.content.Context;

import com.c.a.b.a.h;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class i {
    private final ImageLoaderConfiguration.Builder real;

    public i(Context context) {
        real = new ImageLoaderConfiguration.Builder(context);
    }

    /** threadPoolSize(n). */
    public i a(int threadPoolSize) {
        real.threadPoolSize(threadPoolSize);
        return this;
    }

    /** threadPriority(p), 1..10. */
    public i b(int threadPriority) {
        real.threadPriority(threadPriority);
        return this;
    }

    /** memoryCacheSize(bytes). */
    public i c(int memoryCacheSize) {
        real.memoryCacheSize(memoryCacheSize);
        return this;
    }

    /** diskCacheSize(bytes). */
    public i d(int diskCacheSize) {
        real.diskCacheSize(diskCacheSize);
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory(). */
    public i a() {
        real.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** tasksProcessingOrder(type). */
    public i a(h tasksProcessingType) {
        real.tasksProcessingOrder(tasksProcessingType.a());
        return this;
    }

    /** diskCacheFileNameGenerator(generator), e.g. com.c.a.a.a.b.c. */
    public i a(FileNameGenerator fileNameGenerator) {
        real.diskCacheFileNameGenerator(fileNameGenerator);
        return this;
    }

    /** imageDownloader(downloader), e.g. a subclass of com.c.a.b.d.a_2. */
    public i a(ImageDownloader imageDownloader) {
        real.imageDownloader(imageDownloader);
        return this;
    }

    /** defaultDisplayImageOptions(options). */
    public i a(d_2 defaultDisplayImageOptions) {
        real.defaultDisplayImageOptions(defaultDisplayImageOptions.real);
        return this;
    }

    /** build(). */
    public com.c.a.b.h b() {
        return new com.c.a.b.h(real.build());
    }
}
