// Thin stand-in under the build-time name com.d.a.ai: hands on to OkHttp 2.7.5's RequestBody.
package com.d.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;


public class ai {
    final RequestBody real;

    ai(RequestBody real) {
        this.real = real;
    }

    /** RequestBody.create(MediaType, String). */
    public static ai a(ad contentType, String content) {
        return new ai(RequestBody.create(media(contentType), content));
    }

    private static MediaType media(ad contentType) {
        return contentType == null ? null : contentType.real;
    }

    /** The OkHttp object this stands for. */
    public RequestBody unwrap() {
        return real;
    }
}
