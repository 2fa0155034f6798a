// Thin stand-in under the build-time name org.c.a.e.n: a Jetty 7 client factory; owns one
// org.eclipse.jetty.client.HttpClient (select-channel connector, daemon threads) and makes the org.c.a.e.q
// clients that the Bayeux transport (org.b.e.a.a_2) runs on. Subclasses may override a() to make their own q.
package org.c.a.e;

import org.eclipse.jetty.client.HttpClient;

import java.util.Map;

public class n {

    private HttpClient httpClient;

    public n() {
    }

    /** Makes a client bound to this factory. */
    protected q a() {
        return new q(this);
    }

    /** a(), for callers outside this package. */
    public q newClient() {
        return a();
    }

    /** This factory's Jetty HttpClient, made on first use and not yet started. */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient();
            httpClient.setConnectorType(HttpClient.CONNECTOR_SELECT_CHANNEL);
            httpClient.setMaxConnectionsPerAddress(32768);
        }
        return httpClient;
    }

    /**
     * Applies "idleTimeout" (ms) from the options and starts the HttpClient if it is not running.
     */
    public synchronized HttpClient start(Map<String, Object> options) {
        HttpClient client = getHttpClient();
        long idleTimeout = longOption(options, "idleTimeout", -1L);
        if (idleTimeout > 0) {
            client.setIdleTimeout(idleTimeout);
        }
        if (!client.isStarted()) {
            try {
                client.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return client;
    }

    static long longOption(Map<String, Object> options, String name, long defaultValue) {
        Object value = options != null ? options.get(name) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException ignored) {
                // falls through to the default
            }
        }
        return defaultValue;
    }
}
