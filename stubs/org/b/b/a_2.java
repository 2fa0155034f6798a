// Thin stand-in under the build-time name org.b.b.a_2: hands on to CometD 2.9.1's BayeuxClient (it is one),
// adding the shortened calls: a(Map, l) handshake, a(l) disconnect, c() isDisconnected, d() state, h() abort,
// c(String) channel. Channels, messages and listeners are passed through as org.b.a.a.c / org.b.a.e / org.b.a.a.e
// views of the real ones.
package org.b.b;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.ClientTransport;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class a_2 extends BayeuxClient {

    /**
     * BayeuxClient(url, transport, transports...). Transports are offered in the order given; of several
     * with the same connection type only the first is kept (and only kept ones are made).
     */
    public a_2(String url, org.b.b.a.a_2 transport, org.b.b.a.a_2... transports) {
        // The host map of the HTTP client stand-in (com.d.a.ae, "topstory.hosts") applies here too.
        this(com.d.a.ae.mapUrl(url), realTransports(transport, transports));
    }

    private a_2(String url, List<ClientTransport> transports) {
        super(url, newScheduler(), transports.get(0),
                transports.subList(1, transports.size()).toArray(new ClientTransport[transports.size() - 1]));
    }

    /** handshake(template, callback): template fields (e.g. "ext") go into the handshake message. */
    public void a(Map<String, Object> template, org.b.a.a.e callback) {
        handshake(template, adapt(callback));
    }

    /** disconnect(callback). */
    public void a(org.b.a.a.e callback) {
        disconnect(adapt(callback));
    }

    /** isDisconnected(). */
    public boolean c() {
        return isDisconnected();
    }

    /** getState(), as org.b.b.p. */
    public p d() {
        return p.valueOf(getState().name());
    }

    /** abort(). */
    public void h() {
        abort();
    }

    /** getChannel(channelId). */
    public org.b.a.a.c c(String channelId) {
        return new ChannelView(getChannel(channelId));
    }

    private static List<ClientTransport> realTransports(org.b.b.a.a_2 transport, org.b.b.a.a_2[] transports) {
        List<org.b.b.a.a_2> given = new ArrayList<org.b.b.a.a_2>();
        given.add(transport);
        if (transports != null) {
            for (org.b.b.a.a_2 t : transports) {
                given.add(t);
            }
        }
        Set<String> names = new LinkedHashSet<String>();
        List<ClientTransport> result = new ArrayList<ClientTransport>();
        for (org.b.b.a.a_2 t : given) {
            if (t != null && names.add(t.getName())) {
                result.add(t.getTransport());
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("no transport");
        }
        return result;
    }

    private static ScheduledExecutorService newScheduler() {
        // BayeuxClient's own scheduler would use a non-daemon thread; this one does not keep the process alive.
        return new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BayeuxClient-scheduler");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    static ClientSessionChannel.MessageListener adapt(org.b.a.a.e listener) {
        return listener != null ? new ListenerAdapter(listener) : null;
    }

    /** A real MessageListener that hands each message on to an org.b.a.a.e; equal when the target is. */
    static final class ListenerAdapter implements ClientSessionChannel.MessageListener {
        final org.b.a.a.e target;

        ListenerAdapter(org.b.a.a.e target) {
            this.target = target;
        }

        @Override
        public void onMessage(ClientSessionChannel channel, Message message) {
            target.a(new ChannelView(channel), new MessageView(message));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerAdapter && ((ListenerAdapter) o).target.equals(target);
        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }
    }

    /** org.b.a.a.c over a real ClientSessionChannel. */
    static final class ChannelView implements org.b.a.a.c {
        final ClientSessionChannel channel;

        ChannelView(ClientSessionChannel channel) {
            this.channel = channel;
        }

        @Override
        public String a() {
            return channel.getId();
        }

        @Override
        public void a(org.b.a.a.e listener) {
            channel.addListener(adapt(listener));
        }

        @Override
        public void b(org.b.a.a.e listener) {
            channel.removeListener(adapt(listener));
        }

        @Override
        public void a(Object data) {
            channel.publish(data);
        }

        @Override
        public void a(Object data, org.b.a.a.e callback) {
            channel.publish(data, adapt(callback));
        }

        @Override
        public String toString() {
            return channel.toString();
        }
    }

    /** org.b.a.e over a real Message: the map calls and accessors go to the message itself. */
    static final class MessageView extends AbstractMap<String, Object> implements org.b.a.e {
        final Message message;

        MessageView(Message message) {
            this.message = message;
        }

        @Override
        public Map<String, Object> a() {
            return message.getAdvice();
        }

        @Override
        public boolean f() {
            return message.isMeta();
        }

        @Override
        public boolean g() {
            return message.isSuccessful();
        }

        @Override
        public Map<String, Object> h() {
            return message.getDataAsMap();
        }

        @Override
        public Map<String, Object> i() {
            return message.getExt();
        }

        @Override
        public Set<Map.Entry<String, Object>> entrySet() {
            return message.entrySet();
        }

        @Override
        public Object get(Object key) {
            return message.get(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return message.containsKey(key);
        }

        @Override
        public Object put(String key, Object value) {
            return message.put(key, value);
        }

        @Override
        public Object remove(Object key) {
            return message.remove(key);
        }

        @Override
        public int size() {
            return message.size();
        }

        @Override
        public String toString() {
            return message.toString();
        }
    }
}
