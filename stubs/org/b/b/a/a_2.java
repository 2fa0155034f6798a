// Thin stand-in under the build-time name org.b.b.a.a_2: a client transport; hands on to a CometD 2.9.1
// org.cometd.client.transport.ClientTransport, made when the client (org.b.b.a_2) first needs it.
package org.b.b.a;

import org.cometd.client.transport.ClientTransport;

public abstract class a_2 {

    private final String name;
    private ClientTransport transport;

    protected a_2(String name) {
        this.name = name;
    }

    /** The Bayeux connection type this transport speaks ("long-polling"). */
    public String getName() {
        return name;
    }

    /** The real CometD transport, made once. */
    public synchronized ClientTransport getTransport() {
        if (transport == null) {
            transport = newTransport();
        }
        return transport;
    }

    protected abstract ClientTransport newTransport();
}
