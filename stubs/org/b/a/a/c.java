// Thin stand-in under the build-time name org.b.a.a.c: a client session channel, as CometD 2.9.1's
// org.cometd.bayeux.client.ClientSessionChannel. org.b.b.a_2.c(String) hands out views of the real one.
package org.b.a.a;

public interface c {

    /** getId(): the channel name, e.g. "/meta/handshake". */
    String a();

    /** addListener(listener). */
    void a(e listener);

    /** removeListener(listener). */
    void b(e listener);

    /** publish(data). */
    void a(Object data);

    /** publish(data, callback): the callback hears the server's reply to this publish. */
    void a(Object data, e callback);
}
