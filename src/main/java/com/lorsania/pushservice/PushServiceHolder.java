/*
 * Process-wide holder that creates and wires the push components: one PushHandler2, the
 * HandlerPushClient built on it, the session store, the state notifier and the ChannelManager. The
 * single instance comes from InstanceHolder, which builds it when first accessed. Static members
 * hold the app context weakly and load the PushConfig implementation by reflection on first use,
 * so any component can reach them without an instance.
 */
package com.lorsania.pushservice;

import android.content.Context;

import com.lorsania.util.Log;

import java.lang.ref.WeakReference;

class PushServiceHolder {

    private SessionStore sessionStore;
    private PushClient client;
    private ConnectionStateNotifier connectionNotifier;
    private PushHandler2 pushHandler;
    private ChannelManager channelRegistry;

    PushServiceHolder() {
        // The handler is created before the client that wraps it; ChannelManager comes last and
        // reads the config while being built.
        pushHandler = new PushHandler2();
        client = new HandlerPushClient(pushHandler);
        sessionStore = new SessionStore();
        connectionNotifier = new ConnectionStateNotifier(this);
        channelRegistry = new ChannelManager(this);
    }

    static PushServiceHolder getInstance() {
        return InstanceHolder.instance;
    }

    private static WeakReference<Context> contextRef;

    static void setContext(Context context) {
        // A weak reference does not keep the context alive; getContext returns null once it has
        // been collected or if setContext was never called.
        contextRef = new WeakReference<Context>(context);
    }

    static Context getContext() {
        return contextRef != null? contextRef.get() : null;
    }

    private static volatile PushConfig pushConfig;

    /**
     * Double-checked locking on the volatile field creates one instance; if loading or
     * instantiating PushConfigImpl fails, the error is logged, null is returned and the next call
     * tries again.
     */
    static PushConfig getPushConfig() {
        if (pushConfig == null) {
            synchronized(PushServiceHolder.class) {
                if (pushConfig == null) {
                    Class<?> configClass;
                    try {
                        // The class is looked up by name and needs an accessible no-argument
                        // constructor.
                        configClass = Class.forName("com.lorsania.pushservice.PushConfigImpl");
                        pushConfig = (PushConfig) configClass.newInstance();
                    } catch (InstantiationException e) {
                        Log.e("PushServiceHolder", e);
                    } catch (IllegalAccessException e) {
                        Log.e("PushServiceHolder", e);
                    } catch (ClassNotFoundException e) {
                        Log.e("PushServiceHolder", e);
                    }
                }
            }
        }
        return pushConfig;
    }

    SessionStore getSessionStore() {
        return sessionStore;
    }

    PushClient getClient() {
        return client;
    }

    PushHandler2 getPushHandler() {
        return pushHandler;
    }

    ChannelManager getChannelRegistry() {
        return channelRegistry;
    }

    ConnectionStateNotifier getConnectionNotifier() {
        return connectionNotifier;
    }
}
