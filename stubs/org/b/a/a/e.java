// Thin stand-in under the build-time name org.b.a.a.e: a message listener, as CometD 2.9.1's
// org.cometd.bayeux.client.ClientSessionChannel.MessageListener (onMessage is a).
package org.b.a.a;

public interface e {

    /** onMessage(channel, message). */
    void a(c channel, org.b.a.e message);
}
