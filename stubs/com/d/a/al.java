// Thin stand-in under the build-time name com.d.a.al: hands on to OkHttp 2.7.5's ResponseBody.
package com.d.a;

import com.squareup.okhttp.ResponseBody;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class al implements Closeable {
    final ResponseBody real;

    al(ResponseBody real) {
        this.real = real;
    }

    /** ResponseBody.contentLength(): -1 when unknown. */
    public long b() throws IOException {
        return real.contentLength();
    }

    /** ResponseBody.byteStream(). */
    public InputStream c() throws IOException {
        return real.byteStream();
    }

    /** ResponseBody.string(): reads the whole body once. */
    public String f() throws IOException {
        return real.string();
    }

    /** ResponseBody.close(). */
    @Override
    public void close() throws IOException {
        real.close();
    }

    /** The OkHttp object this stands for. */
    public ResponseBody unwrap() {
        return real;
    }
}
