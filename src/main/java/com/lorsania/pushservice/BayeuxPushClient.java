/*
 * Wraps a client object obtained from CometdClientFactory and exposes it through the PushClient
 * interface. The client is built lazily by the first handshake with valid parameters: createClient
 * picks a transport (a PushMetricsReporter in debug mode), builds the metrics listener for it,
 * passes retry and state listeners to the channel objects for /meta/handshake, /meta/connect and
 * /meta/disconnect, and hands every listener held by ChannelManager to its channel again. Later
 * calls reuse that same client object. Subclasses supply the metrics listener through
 * createMetricsListener.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import com.lorsania.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class BayeuxPushClient implements PushClient {

    /**
     * Assigned only in createClient and never set back to null, so after creation the same object
     * serves all later handshakes, disconnects and publishes.
     */
    protected org.b.b.a_2 bayeuxClient;
    /**
     * Created together with bayeuxClient in createClient; handshake starts it and removeCallback
     * stops it.
     */
    private MetricsListener metricsListener;

    /**
     * Called once per client creation with the transport just built, after bayeuxClient has been
     * assigned.
     */
    protected abstract MetricsListener createMetricsListener(org.c.a.e.n transport);

    @Override
    public void deliverEvent(ChannelMessageListener listener) {
        // With no client yet nothing happens here, but the listener is not lost: ChannelManager
        // has already stored it, and createClient passes every stored listener to its channel.
        if (listener != null && bayeuxClient != null) {
            String channelId = listener.getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                bayeuxClient.c(channelId).a(listener);
            }
        }
    }

    @Override
    public void dispatchEvent(ChannelMessageListener listener) {
        // Mirrors deliverEvent but hands the listener to b instead of a on the same channel
        // object.
        if (listener != null && bayeuxClient != null) {
            String channelId = listener.getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                bayeuxClient.c(channelId).b(listener);
            }
        }
    }

    @Override
    public void addCallback(PushCallback callback) {
        // A handshake starts when there is no client or when c() on the client is true, the same
        // test isDisconnected uses; otherwise the callback gets an error at once and nothing is
        // sent.
        if (bayeuxClient == null || bayeuxClient.c()) {
            handshake(callback);
        } else if (callback != null) {
            callback.onResult(new SimpleError("No need to connect! It is connecting or connected now"));
        }
    }

    private void handshake(PushCallback callback) {
        // The parameters come from the config for /meta/handshake and are sent under the ext key;
        // a null or empty map stops here before any client is created.
        Map<String, Object> params = PushServiceHolder.getPushConfig().getParams(PushServiceHolder.getContext(), "/meta/handshake");
        if (isValidParams(params)) {
            // Creating the client here is what makes metricsListener non-null for the start() call
            // below.
            if (bayeuxClient == null) {
                createClient();
            }
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("ext", params);
            metricsListener.start();
            // The callback may be null; CallbackListener checks for that itself before calling
            // onResult.
            bayeuxClient.a(dataMap, new CallbackListener(callback));
            Log.d("BayeuxPushClient", "Handshake: %s", params);
        } else if (callback != null) {
            callback.onResult(new SimpleError("Handshake Param is invalid!"));
            Log.d("BayeuxPushClient", "Handshake param is invalied: %s", params);
        }
    }

    private void createClient() {
        org.c.a.e.n transport;
        // Debug mode substitutes PushMetricsReporter, a subclass of the plain transport, so
        // HandlerPushClient can build a NetworkMetricsListener around it.
        if (PushServiceHolder.getPushConfig().isDebug()) {
            transport = new PushMetricsReporter();
        } else {
            transport = new org.c.a.e.n();
        }
        bayeuxClient = CometdClientFactory.createClient(transport);
        // Order matters: the metrics listener must exist before handshake calls start(), and the
        // meta and channel listeners are registered on the new client before handshake sends its
        // request.
        metricsListener = this.createMetricsListener(transport);
        registerMetaListeners();
        resubscribeChannels();
    }

    private void registerMetaListeners() {
        // Each new client gets fresh retry listeners bound to this object, so their retry counters
        // begin at zero.
        HandshakeRetryListener hanshakeRetryListener = new HandshakeRetryListener(this);
        ConnectRetryListener connectRetryListener = new ConnectRetryListener(this);
        bayeuxClient.c("/meta/handshake").a(hanshakeRetryListener);
        bayeuxClient.c("/meta/connect").a(connectRetryListener);
        bayeuxClient.c("/meta/disconnect").a(new ConnectStateListener());
    }

    private void resubscribeChannels() {
        // getChannels returns a copy, so channels added or removed during this loop don't disturb
        // it.
        ChannelManager registry = PushServiceHolder.getInstance().getChannelRegistry();
        Set<ChannelMessageListener> listeners = registry.getChannels();
        for (ChannelMessageListener listener : listeners) {
            String channelId = listener.getChannelId();
            bayeuxClient.c(channelId).a(listener);
        }
    }

    @Override
    public void removeCallback(PushCallback callback) {
        if (bayeuxClient != null) {
            // Unlike addCallback, no state test is made first; any existing client gets the
            // request, and metrics are stopped, which for NetworkMetricsListener flushes one last
            // report.
            bayeuxClient.a(new CallbackListener(callback));
            metricsListener.stop();
            Log.d("BayeuxPushClient", "disconnect");
        } else if (callback != null) {
            callback.onResult(new SimpleError("No need to disconnect, BayeuxClient is null!"));
            Log.d("BayeuxPushClient", "No need to disconnect, BayeuxClient is null!");
        }
    }

    @Override
    public void replaceCallback(PushCallback callback) {
        Log.d("BayeuxPushClient", "reconnect");
        // abort runs first; the new handshake then happens only if addCallback's state test
        // passes.
        abort();
        addCallback(callback);
    }

    void abort() {
        Log.d("BayeuxPushClient", "abort");
        if (bayeuxClient != null) {
            bayeuxClient.h();
        }
    }

    void publish(String channelId, Map<String, Object> data, PushCallback callback) {
        // The channel is null only when there is no client; then the callback receives a
        // SimpleError and nothing is sent. Without a callback the one-argument form is used and no
        // CallbackListener is created.
        org.b.a.a.c channel = getChannel(channelId);
        if (channel != null) {
            if (callback != null) {
                channel.a(data, new CallbackListener(callback));
            } else {
                channel.a(data);
            }
            Log.d("BayeuxPushClient", "publish: channelId = %s, data = %s", channelId, data);
        } else {
            if (callback != null) {
                callback.onResult(new SimpleError("Channel is null!"));
            }
            Log.d("BayeuxPushClient", "publish: channelId = %s, channel is null!", channelId);
        }
    }

    org.b.a.a.c getChannel(String channelId) {
        return bayeuxClient != null? bayeuxClient.c(channelId) : null;
    }

    boolean isDisconnected() {
        // Same condition addCallback uses to decide on a handshake; ConnectRetryListener reads it
        // to tell a closed connection from a failed connect.
        return bayeuxClient == null || bayeuxClient.c();
    }

    private static boolean isValidParams(Map<String, Object> params) {
        return params != null && !params.isEmpty();
    }

    @Override
    public void reconnect() {
        // Only flushes metrics; HandlerPushClient adds the rescheduling around this.
        metricsListener.report();
    }

    MetricsListener getMetricsListener() {
        return metricsListener;
    }

    @Override
    public ConnectionState getState() {
        // UNKNOW survives only if the client reports a state not listed in the switch.
        ConnectionState connectionState = ConnectionState.UNKNOW;
        if (bayeuxClient == null) {
            connectionState = ConnectionState.DISCONNECTED;
        } else {
            org.b.b.p clientState = bayeuxClient.d();
            switch (clientState) {
            // All four states before a connection is established map to the single CONNECTING
            // value.
            case UNCONNECTED:
            case HANDSHAKING:
            case REHANDSHAKING:
            case CONNECTING:
                connectionState = ConnectionState.CONNECTING;
                break;
            case CONNECTED:
                connectionState = ConnectionState.CONNECTED;
                break;
            case DISCONNECTED:
                connectionState = ConnectionState.DISCONNECTED;
                break;
            case DISCONNECTING:
                connectionState = ConnectionState.DISCONNECTING;
                break;
            }
        }
        return connectionState;
    }

}
