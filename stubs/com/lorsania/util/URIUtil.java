// Stand-in for the maker's com.lorsania.util library (not served by any registry): URIUtil,
// the host of a URL string and all query parameters of a Uri.
package com.lorsania.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class URIUtil {
    private URIUtil() {
    }

    /**
     * The host of the URL with its port when it names one (as the app's host strings give it), or ""
     * when it has none (so String.replace with it stays safe).
     */
    public static String getHostName(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host == null ? "" : uri.getPort() == -1 ? host : host + ":" + uri.getPort();
    }

    /** Every query parameter with all its values, in the order they appear. */
    public static Map<String, List<String>> getQueryParameters(Uri uri) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, new ArrayList<>(uri.getQueryParameters(name)));
        }
        return params;
    }
}
