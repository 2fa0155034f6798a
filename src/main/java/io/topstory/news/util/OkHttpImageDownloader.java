/*
 * Downloader subclass that fetches image URIs with the shared ApiClient client, following
 * redirects by hand and returning a buffered stream. Whether an Accept: image/webp header is sent
 * is decided once in the constructor and reused for every request.
 */
package io.topstory.news.util;

import android.content.Context;

import io.topstory.news.common.ApiClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class OkHttpImageDownloader extends com.c.a.b.d.a_2 {

    private com.d.a.ae client = ApiClient.getClient();
    private boolean acceptWebp;

    public OkHttpImageDownloader(Context context) {
        super(context);
        acceptWebp = BitmapSupport.isBitmapDecodableAlt();

        TrackHelper.trackNativeWebp(BitmapSupport.isBitmapDecodable());
        // Two tracking calls: the native check's result is only reported, while the alternative
        // check's result is the one stored in acceptWebp.
        TrackHelper.trackNativeWebpLoss(acceptWebp);
    }

    @Override
    protected InputStream b(String imageUri, Object extra) throws IOException {
        com.d.a.aj response = executeRequest(imageUri);

        // Follow redirects manually, at most 5 times.
        int redirectsLeft = 5;
        // The post-decrement allows five extra requests; a sixth redirect response leaves the loop
        // and reaches the check below.
        while (response.i() && redirectsLeft-- > 0) {
            // Each intermediate response body is closed before the Location target is requested.
            com.c.a.c.c.a(response.g());
            response = executeRequest(response.a("Location"));
        }
        com.d.a.al body = response.g();

        // Handle any delivery problems.
        if (!response.c()) {
            com.c.a.c.c.a(body);
            // The message carries the original URI, not the last redirect target.
            throw new IOException(imageUri + ", Image request failed with response code "
                    + response.b());
        }

        InputStream inputStream;
        try {
            inputStream = body.c();
        } catch (IOException e) {
            com.c.a.c.c.a(body);
            throw e;
        }

        // Wrapped with a 32 KB buffer; the long from body.b() is narrowed to int.
        return new com.c.a.b.a.a_2(new BufferedInputStream(inputStream, 32768), (int)body.b());
    }

    private com.d.a.aj executeRequest(String imageUri)
            throws IOException {
        com.d.a.ah builder = new com.d.a.ah().a(imageUri);
        if (acceptWebp) {
            builder.a("Accept", "image/webp");
        }
        return client.a(builder.a()).a();
    }
}
