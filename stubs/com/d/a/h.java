// Thin stand-in under the build-time name com.d.a.h: hands on to OkHttp 2.7.5's Call (returned by
// com.d.a.ae.a(request)). a() is execute, a(callback) is enqueue.
package com.d.a;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class h {
    private final Call real;

    h(Call real) {
        this.real = real;
    }

    /** Call.execute(): runs the request on this thread. */
    public aj a() throws IOException {
        return new aj(real.execute());
    }

    /** Call.enqueue(callback): runs the request on OkHttp's dispatcher threads. */
    public void a(final i callback) {
        real.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.a(new ag(request), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                callback.a(new aj(response));
            }
        });
    }

    /** The OkHttp object this stands for. */
    public Call unwrap() {
        return real;
    }
}
