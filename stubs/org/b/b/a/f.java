// Thin stand-in under the build-time name org.b.b.a.f: the long-polling transport; hands on to CometD 2.9.1's
// org.cometd.client.transport.LongPollingTransport.create(options) (its own Jetty HttpClient).
package org.b.b.a;

import org.cometd.client.transport.ClientTransport;
import org.cometd.client.transport.LongPollingTransport;

import java.util.HashMap;
import java.util.Map;

public class f extends a_2 {

    private final Map<String, Object> options;

    protected f(Map<String, Object> options) {
        super(LongPollingTransport.NAME);
        this.options = options != null ? new HashMap<String, Object>(options) : new HashMap<String, Object>();
    }

    /** LongPollingTransport.create(options), e.g. with "maxNetworkDelay". */
    public static f a(Map<String, Object> options) {
        return new f(options);
    }

    @Override
    protected ClientTransport newTransport() {
        return LongPollingTransport.create(options);
    }
}
