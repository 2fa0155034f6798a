// Thin stand-in under the build-time name org.b.a.e: a Bayeux message, as CometD 2.9.1's
// org.cometd.bayeux.Message (a map of the message fields). org.b.b.a_2 hands the real message in.
package org.b.a;

import java.util.Map;

public interface e extends Map<String, Object> {

    /** Message.getAdvice(): the "advice" map, or null. */
    Map<String, Object> a();

    /** Message.isMeta(): true for /meta/** channels. */
    boolean f();

    /** Message.isSuccessful(): the "successful" field. */
    boolean g();

    /** Message.getDataAsMap(): the "data" field as a map, or null. */
    Map<String, Object> h();

    /** Message.getExt(): the "ext" map, or null. */
    Map<String, Object> i();
}
