// Stand-in for the maker's com.lorsania.Network library (not served by any registry): HttpRequest,
// the builder of one HTTP call (URL, method, Apache HttpEntity body, timeouts, retry, log tag).
package com.lorsania.Network;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class HttpRequest {
    final String url;
    String method = "GET";
    HttpEntity entity;
    boolean retry = true;
    String tag = "Http";
    int connectTimeout = 30000;
    int readTimeout = 30000;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest setMethod(String method) {
        this.method = method == null ? "GET" : method;
        return this;
    }

    /** The body; for GET, HEAD and DELETE a form body is sent as the query string instead. */
    public HttpRequest setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    /** With retry (the default) a call that fails with an I/O error is tried once more. */
    public HttpRequest setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public HttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpRequest setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public HttpCall build() {
        return new HttpCall(this);
    }

    /** Builds and runs the call at once; the answer is the call's getResponse(). */
    public HttpCall send() throws IOException {
        HttpCall call = build();
        call.execute();
        return call;
    }
}
