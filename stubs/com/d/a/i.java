// Thin stand-in under the build-time name com.d.a.i: OkHttp 2.7.5's Callback (a(request, e) is
// onFailure, a(response) is onResponse). com.d.a.h turns it into a com.squareup.okhttp.Callback.
package com.d.a;

import java.io.IOException;

public interface i {
    /** Callback.onFailure: the request could not be run (network, cancel, timeout). */
    void a(ag request, IOException e);

    /** Callback.onResponse: any HTTP answer, successful or not. */
    void a(aj response) throws IOException;
}
