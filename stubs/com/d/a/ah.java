// Thin stand-in under the build-time name com.d.a.ah: hands on to OkHttp 2.7.5's Request.Builder.
package com.d.a;

import com.squareup.okhttp.Request;

public final class ah {
    private final Request.Builder real;

    public ah() {
        this(new Request.Builder());
    }

    ah(Request.Builder real) {
        this.real = real;
    }

    /** Request.Builder.url(String). */
    public ah a(String url) {
        real.url(url);
        return this;
    }

    /** Request.Builder.addHeader(name, value). */
    public ah a(String name, String value) {
        real.addHeader(name, value);
        return this;
    }

    /** Request.Builder.header(name, value): replaces any earlier value. */
    public ah b(String name, String value) {
        real.header(name, value);
        return this;
    }

    /** Request.Builder.tag(tag): the tag that OkHttpClient.cancel(tag) finds the call by. */
    public ah a(Object tag) {
        real.tag(tag);
        return this;
    }

    /** Request.Builder.post(body). */
    public ah a(ai body) {
        real.post(body.real);
        return this;
    }

    /** Request.Builder.build(). */
    public ag a() {
        return new ag(real.build());
    }
}
