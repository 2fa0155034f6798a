// Stand-in for the maker's com.lorsania.Network library (not served by any registry):
// HttpResponse, the answer of an HttpCall: status line, the body as an Apache HttpEntity and as
// bytes.
package com.lorsania.Network;

import java.io.Closeable;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

public class HttpResponse implements Closeable {
    public final StatusLine statusLine;
    /** The same status line, under the name some callers read (response.getStatusCode()). */
    public final StatusLine response;
    public final HttpEntity entity;
    /** The whole body, or null when the call failed. */
    public final byte[] body;

    HttpResponse(StatusLine statusLine, HttpEntity entity, byte[] body) {
        this.statusLine = statusLine;
        this.response = statusLine;
        this.entity = entity;
        this.body = body;
    }

    /** The body is already in memory and the connection closed, so there is nothing to free. */
    @Override
    public void close() {
    }
}
