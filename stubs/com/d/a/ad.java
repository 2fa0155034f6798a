// Thin stand-in under the build-time name com.d.a.ad: hands on to OkHttp 2.7.5's MediaType.
package com.d.a;

import com.squareup.okhttp.MediaType;

public final class ad {
    final MediaType real;

    ad(MediaType real) {
        this.real = real;
    }

    /** MediaType.parse: null when the string is not a media type. */
    public static ad a(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed == null ? null : new ad(parsed);
    }

    /** The OkHttp object this stands for. */
    public MediaType unwrap() {
        return real;
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ad && ((ad) other).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }
}
