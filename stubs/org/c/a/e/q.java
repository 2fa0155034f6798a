// Thin stand-in under the build-time name org.c.a.e.q: a Jetty 7 client made by an org.c.a.e.n factory; it
// runs on the factory's org.eclipse.jetty.client.HttpClient. d holds further factories that are configured
// and started together with it (a subclass may add its owner there).
package org.c.a.e;

import org.eclipse.jetty.client.HttpClient;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class q {

    protected final Set<n> d = new LinkedHashSet<n>();

    private final n factory;

    public q(n factory) {
        this.factory = factory != null ? factory : new n();
    }

    /** The factory this client was made by. */
    public n getFactory() {
        return factory;
    }

    /**
     * Starts this client's factory and every factory in d with the given options, and returns the
     * HttpClient to send on (the own factory's).
     */
    public HttpClient start(Map<String, Object> options) {
        HttpClient client = factory.start(options);
        for (n other : d) {
            if (other != null && other != factory) {
                other.start(options);
            }
        }
        return client;
    }
}
