// Thin stand-in under the build-time name org.b.e.a.a_2: the transport made on a caller-given Jetty client
// factory (org.c.a.e.n); hands on to CometD 2.9.1's LongPollingTransport.create(options, HttpClient) over the
// factory's org.eclipse.jetty.client.HttpClient. "idleTimeout" goes to that HttpClient, "maxNetworkDelay" to
// the transport; "maxMessageSize" is kept in the options (long polling has no frame limit to apply it to).
package org.b.e.a;

import org.c.a.e.n;
import org.c.a.e.q;
import org.cometd.client.transport.ClientTransport;
import org.cometd.client.transport.LongPollingTransport;

import java.util.HashMap;
import java.util.Map;

public class a_2 extends org.b.b.a.a_2 {

    private final Map<String, Object> options;
    private final q client;

    protected a_2(Map<String, Object> options, q client) {
        super(LongPollingTransport.NAME);
        this.options = options;
        this.client = client;
    }

    /** create(options, factory): a null factory gets a plain org.c.a.e.n. */
    public static org.b.b.a.a_2 a(Map<String, Object> options, n factory) {
        Map<String, Object> copy = options != null ? new HashMap<String, Object>(options) : new HashMap<String, Object>();
        n owner = factory != null ? factory : new n();
        return new a_2(copy, owner.newClient());
    }

    @Override
    protected ClientTransport newTransport() {
        return LongPollingTransport.create(options, client.start(options));
    }
}
