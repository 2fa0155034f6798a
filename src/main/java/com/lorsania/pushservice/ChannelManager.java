/*
 * Keeps the channel ids the service listens to, each mapped to one ChannelMessageListener, seeded
 * from the config's message channel ids. Adding or removing a channel updates the map under the
 * lock and then passes the listener to the holder client's deliverEvent or dispatchEvent.
 * BayeuxPushClient reads getChannels when it builds a new client.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ChannelManager {

    final PushServiceHolder holder;
    private Map<String, ChannelMessageListener> channels;
    private Object lock;

    ChannelManager(PushServiceHolder holder) {
        this.holder = holder;
        channels = new HashMap<String, ChannelMessageListener>();
        lock = new Object();
        // Duplicate ids in the config end up with a single listener.
        for (String channelId : PushServiceHolder.getPushConfig().getMessageChannelIds()) {
            if (!channels.containsKey(channelId)) {
                channels.put(channelId, new ChannelMessageListener(channelId));
            }
        }
    }

    void addChannel(String channelId) {
        // Empty ids and ids already present are ignored, so deliverEvent runs once per new id.
        if (!TextUtils.isEmpty(channelId) && !channels.containsKey(channelId)) {
            ChannelMessageListener listener = new ChannelMessageListener(channelId);
            synchronized (lock) {
                channels.put(channelId, listener);
            }
            // The client call happens outside the lock; with no client yet, createClient later
            // picks this listener up from getChannels.
            holder.getClient().deliverEvent(listener);
        }
    }

    void removeChannel(String channelId) {
        if (!TextUtils.isEmpty(channelId) && channels.containsKey(channelId)) {
            ChannelMessageListener listener;
            synchronized (lock) {
                listener = channels.remove(channelId);
            }
            // The removed instance, not a new one, goes to dispatchEvent, so the client receives
            // the same object deliverEvent was given.
            holder.getClient().dispatchEvent(listener);
        }
    }

    Set<ChannelMessageListener> getChannels() {
        // Returns a copy built under the lock, so callers can iterate while the map changes.
        Set<ChannelMessageListener> listeners = new HashSet<ChannelMessageListener>();
        synchronized (lock) {
            for (Map.Entry<String, ChannelMessageListener> entry : channels.entrySet()) {
                listeners.add(entry.getValue());
            }
        }
        return listeners;
    }
}
