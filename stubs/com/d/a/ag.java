// Thin stand-in under the build-time name com.d.a.ag: hands on to OkHttp 2.7.5's Request.
package com.d.a;

import com.squareup.okhttp.Request;

public final class ag {
    final Request real;

    ag(Request real) {
        this.real = real;
    }

    /** The OkHttp object this stands for. */
    public Request unwrap() {
        return real;
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
