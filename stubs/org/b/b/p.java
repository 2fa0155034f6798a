// Thin stand-in under the build-time name org.b.b.p: the client state, as CometD 2.9.1's
// org.cometd.client.BayeuxClient.State (same constants, mapped by name in org.b.b.a_2.d()).
package org.b.b;

public enum p {
    UNCONNECTED,
    HANDSHAKING,
    REHANDSHAKING,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
