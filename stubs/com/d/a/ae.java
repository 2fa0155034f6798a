// Thin stand-in under the build-time name com.d.a.ae: hands on to OkHttp 2.7.5's OkHttpClient.
//
// Host map: the system property "topstory.hosts" (or, when it is unset, the environment variable
// TOPSTORY_HOSTS) lists hosts to send elsewhere, as comma-separated host=target pairs, where target
// is ip-or-name[:port] (port 80 when left out), for example
//     -Dtopstory.hosts=disqus.com=127.0.0.1:8790,www.googleapis.com=127.0.0.1:8790
// A request whose host is a key (exact, case-insensitive) goes out as http://target with the same
// path and query, and carries the original host in an X-Forwarded-Host header. The setting is read
// on every new call, so a test may set it at any time. With no setting every request goes where
// the code says.
package com.d.a;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Unlike OkHttpClient.newCall, which sends a request to its own URL, a(request) first runs
 * mapHost, so a matched URL always goes out as plain http, even from https. A target of [::1]:8790
 * becomes host ::1 on port 8790, and a bare [::1] gets port 80. hostMap keeps the parsed map until
 * the setting string changes, so repeated calls do not parse it again.
 */
public class ae {
    /** Name of the system property that holds the host map. */
    public static final String HOSTS_PROPERTY = "topstory.hosts";
    /** Environment variable read when the property is unset. */
    public static final String HOSTS_ENV = "TOPSTORY_HOSTS";

    private final OkHttpClient real;

    public ae() {
        this(new OkHttpClient());
    }

    ae(OkHttpClient real) {
        this.real = real;
    }

    /** OkHttpClient.setConnectTimeout(timeout, unit). */
    public void a(long timeout, TimeUnit unit) {
        real.setConnectTimeout(timeout, unit);
    }

    /** OkHttpClient.setReadTimeout(timeout, unit). */
    public void b(long timeout, TimeUnit unit) {
        real.setReadTimeout(timeout, unit);
    }

    /** OkHttpClient.setWriteTimeout(timeout, unit). */
    public void c(long timeout, TimeUnit unit) {
        real.setWriteTimeout(timeout, unit);
    }

    /**
     * OkHttpClient.clone(): a new client with this one's settings that shares its pool, cache
     * and dispatcher; changing its timeouts leaves this one as it is.
     */
    public ae x() {
        return new ae(real.clone());
    }

    /** The same as x(): a copy to configure on its own. */
    public ae newHttpClient() {
        return x();
    }

    /** OkHttpClient.newCall(request), after the host map has been applied. */
    public h a(ag request) {
        return new h(real.newCall(mapHost(request.real)));
    }

    /** OkHttpClient.cancel(tag): cancels every call made with that tag. */
    public ae a(Object tag) {
        real.cancel(tag);
        return this;
    }

    /** The OkHttp object this stands for. */
    public OkHttpClient unwrap() {
        return real;
    }

    // ---- host map ----

    /**
     * url sent to its mapped target, as calls of this client are (for the other HTTP stand-ins:
     * com.lorsania.Network and the Bayeux client); url itself when its host is not in the map.
     */
    public static String mapUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        return mapHost(new Request.Builder().url(parsed).build()).httpUrl().toString();
    }

    private static String cachedSetting;
    private static Map<String, String> cachedMap = Collections.emptyMap();

    /** The request itself, or a copy sent to the mapped target when its host is in the map. */
    static Request mapHost(Request request) {
        Map<String, String> hosts = hostMap();
        if (hosts.isEmpty()) {
            return request;
        }
        HttpUrl url = request.httpUrl();
        String target = hosts.get(url.host().toLowerCase(Locale.US));
        if (target == null) {
            return request;
        }
        String host = target;
        int port = 80;
        int colon = target.lastIndexOf(':');
        if (colon > 0 && target.indexOf(']') < colon) {
            host = target.substring(0, colon);
            port = Integer.parseInt(target.substring(colon + 1).trim());
        }
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        HttpUrl mapped = url.newBuilder().scheme("http").host(host).port(port).build();
        return request.newBuilder().url(mapped).header("X-Forwarded-Host", url.host()).build();
    }

    /** Parses the setting; the last parse is kept while the setting stays the same. */
    static synchronized Map<String, String> hostMap() {
        String setting = System.getProperty(HOSTS_PROPERTY);
        if (setting == null) {
            setting = System.getenv(HOSTS_ENV);
        }
        if (setting == null) {
            setting = "";
        }
        if (!setting.equals(cachedSetting)) {
            Map<String, String> map = new HashMap<String, String>();
            for (String entry : setting.split(",")) {
                int eq = entry.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String from = entry.substring(0, eq).trim().toLowerCase(Locale.US);
                String to = entry.substring(eq + 1).trim();
                if (!from.isEmpty() && !to.isEmpty()) {
                    map.put(from, to);
                }
            }
            cachedSetting = setting;
            cachedMap = Collections.unmodifiableMap(map);
        }
        return cachedMap;
    }
}
