// Stand-in for the maker's com.lorsania.Network library (not served by any registry): HttpUtils,
// body reading helpers and a file download over java.net.HttpURLConnection.
package com.lorsania.Network;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
    private static final String TAG = "HttpUtils";

    private HttpUtils() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The entity's text (charset from its content type, else UTF-8); null for no entity. */
    public static String readEntityAsString(HttpEntity entity) throws IOException {
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }

    /** The body's UTF-8 text; null for no body. */
    public static String readBody(byte[] body) throws IOException {
        return body == null ? null : new String(body, "UTF-8");
    }

    public static void closeQuietly(HttpResponse response) {
        if (response != null) {
            response.close();
        }
    }

    /**
     * Downloads url into file with GET. Fails (false) on an I/O error, a status other than
     * 200/206, or a body over maxBytes; a file this call started is then deleted again. With
     * resume an existing file is continued through a Range request when the server allows it,
     * and kept on failure.
     */
    public static boolean download(String url, File file, long maxBytes, boolean resume) {
        long existing = resume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        boolean opened = false;
        try {
            conn = (HttpURLConnection) new URL(com.d.a.ae.mapUrl(url)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                Log.w(TAG, "download %s: HTTP %d", url, code);
                return false;
            }
            long length = conn.getContentLength();
            long total = append ? existing : 0;
            if (length > 0 && total + length > maxBytes) {
                Log.w(TAG, "download %s: %d bytes is over the limit", url, total + length);
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            opened = !append;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                total += n;
                if (total > maxBytes) {
                    Log.w(TAG, "download %s: over the limit", url);
                    return false;
                }
                out.write(buf, 0, n);
            }
            out.flush();
            ok = true;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download %s failed: %s", url, e);
            return false;
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.closeStream(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok && opened && !resume) {
                file.delete();
            }
        }
    }
}
