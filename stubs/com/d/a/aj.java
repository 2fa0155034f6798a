// Thin stand-in under the build-time name com.d.a.aj: hands on to OkHttp 2.7.5's Response.
package com.d.a;

import com.squareup.okhttp.Response;

public final class aj {
    final Response real;
    private al body;

    aj(Response real) {
        this.real = real;
    }

    /** Response.code(). */
    public int b() {
        return real.code();
    }

    /** Response.isSuccessful(): code in 200..299. */
    public boolean c() {
        return real.isSuccessful();
    }

    /** Response.message(). */
    public String d() {
        return real.message();
    }

    /** Response.header(name), null when absent. */
    public String a(String name) {
        return real.header(name);
    }

    /** Response.body(): the same object on every call, so it is read once. */
    public synchronized al g() {
        if (body == null && real.body() != null) {
            body = new al(real.body());
        }
        return body;
    }

    /** Response.isRedirect(). */
    public boolean i() {
        return real.isRedirect();
    }

    /** Response.networkResponse(): the answer as it came off the network, null if none. */
    public aj j() {
        return real.networkResponse() == null ? null : new aj(real.networkResponse());
    }

    /** The OkHttp object this stands for. */
    public Response unwrap() {
        return real;
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
