/*
 * Base for connection listeners that must react when the network comes back. Once registered on
 * the session store, it receives Observable notifications and calls onNetworkConnected when the
 * payload is a connected NetworkInfo.
 */
package com.lorsania.pushservice;

import android.net.NetworkInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes network state changes and calls onNetworkConnected when the
 * network becomes connected.
 * 
 * @see ConnectStateListener
 */
abstract class NetworkObserver extends ConnectStateListener implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof NetworkInfo) {
            final NetworkInfo networkInfo = (NetworkInfo) data;
            // Other payloads and NetworkInfo that is not connected are ignored.
            if (networkInfo.isConnected()) {
                onNetworkConnected();
            }
        }
    }

    protected void registerObserver() {
        PushServiceHolder.getInstance().getSessionStore().addObserver(this); // 监听网络状态变化
    }

    /**
     * Removes this listener from the store that registerObserver added it to.
     */
    protected void unregisterObserver() {
        PushServiceHolder.getInstance().getSessionStore().deleteObserver(this);
    }

    abstract void onNetworkConnected();
}
