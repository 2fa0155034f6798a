// Thin stand-in for Universal Image Loader 1.9.5's MemoryCache (as returned by
// com.c.a.b.f_2.b()), named com.c.a.a.b.a_2 after the library's cache.memory package; the app
// never names this type, it only calls a(key) on it.
package com.c.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;


public final class a_2 {
    private final MemoryCache real;

    public a_2(MemoryCache real) {
        this.real = real;
    }

    /** MemoryCache.get(key): key is a URI plus size suffix, so a bare URI rarely hits. */
    public Bitmap a(String key) {
        return real.get(key);
    }

    /** The library object this stands for. */
    public MemoryCache unwrap() {
        return real;
    }
}
