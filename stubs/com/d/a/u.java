// Thin stand-in under the build-time name com.d.a.u: hands on to OkHttp 2.7.5's FormEncodingBuilder.
package com.d.a;

import com.squareup.okhttp.FormEncodingBuilder;

public final class u {
    private final FormEncodingBuilder real = new FormEncodingBuilder();

    /** FormEncodingBuilder.add(name, value). */
    public u a(String name, String value) {
        real.add(name, value);
        return this;
    }

    /** FormEncodingBuilder.build(). */
    public ai a() {
        return new ai(real.build());
    }
}
