// Stand-in for the maker's com.lorsania.Network library (not served by any registry): HttpCall,
// one built request, sent with java.net.HttpURLConnection; the whole body is read into memory.
// The URL goes through the HTTP client stand-in's host map (com.d.a.ae.mapUrl, "topstory.hosts").
package com.lorsania.Network;

import com.lorsania.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpVersion;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicStatusLine;

public class HttpCall {
    private final HttpRequest request;
    private volatile HttpResponse response;

    HttpCall(HttpRequest request) {
        this.request = request;
    }

    /** The response of the last execute, or null before one. */
    public HttpResponse getResponse() {
        return response;
    }

    /** Sends the request (once more after an I/O error when the request allows retry). */
    public HttpResponse execute() throws IOException {
        try {
            response = perform();
        } catch (IOException e) {
            if (!request.retry) {
                throw e;
            }
            Log.d(request.tag, "retry %s after %s", request.url, e);
            response = perform();
        }
        return response;
    }

    /**
     * Sends the request without throwing. With deferErrors an I/O failure gives a response with
     * status 0 whose entity throws that IOException when read, so the caller meets it where it
     * reads the body; without it the failure gives null.
     */
    public HttpResponse execute(boolean deferErrors) {
        try {
            return execute();
        } catch (final IOException e) {
            Log.w(request.tag, "request failed: %s %s", request.url, e);
            if (!deferErrors) {
                return null;
            }
            response = new HttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, 0, String.valueOf(e.getMessage())),
                    new FailedEntity(e), null);
            return response;
        }
    }

    private HttpResponse perform() throws IOException {
        String method = request.method.toUpperCase(Locale.US);
        String url = request.url;
        byte[] payload = null;
        String contentType = null;
        if (request.entity != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            request.entity.writeTo(bos);
            payload = bos.toByteArray();
            if (request.entity.getContentType() != null) {
                contentType = request.entity.getContentType().getValue();
            }
            if ("GET".equals(method) || "HEAD".equals(method) || "DELETE".equals(method)) {
                if (payload.length > 0) {
                    url += (url.indexOf('?') >= 0 ? "&" : "?") + new String(payload, "UTF-8");
                }
                payload = null;
            }
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(com.d.a.ae.mapUrl(url)).openConnection();
        try {
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(true);
            if (payload != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setFixedLengthStreamingMode(payload.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(payload);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in;
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }
            byte[] body = new byte[0];
            if (in != null) {
                try {
                    body = HttpUtils.readAll(in);
                } finally {
                    in.close();
                }
            }
            Log.d(request.tag, "%s %s -> %d (%d bytes)", method, url, code, body.length);
            ByteArrayEntity entity = new ByteArrayEntity(body);
            entity.setContentType(conn.getContentType());
            entity.setContentEncoding(conn.getContentEncoding());
            return new HttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code,
                    conn.getResponseMessage()), entity, body);
        } finally {
            conn.disconnect();
        }
    }

    /** The entity of a call that failed: reading it throws the call's IOException. */
    private static final class FailedEntity extends AbstractHttpEntity {
        private final IOException error;

        FailedEntity(IOException error) {
            this.error = error;
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            return -1;
        }

        @Override
        public InputStream getContent() throws IOException {
            throw error;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            throw error;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
