/*
 * Watches /meta/connect results for one BayeuxPushClient. After the superclass handling, each
 * message is classified: if the client reports disconnected, metrics stop; a change from not
 * connected to g() true counts as opened; every message with g() false counts as a failure and
 * schedules a retry through RetryUtils. Past the failure limit it disconnects and registers as a
 * network observer, whose onNetworkConnected asks for a new handshake.
 */
package com.lorsania.pushservice;

import com.lorsania.util.Log;

class ConnectRetryListener extends NetworkObserver {

    private int retryCount;
    /**
     * Result of g() on the latest connect message, kept so onOpened fires only on the change from
     * false to true.
     */
    private boolean connected;
    private BayeuxPushClient client;

    public ConnectRetryListener(BayeuxPushClient client) {
        this.client = client;
    }

    @Override
    void onNetworkConnected() {
        client.addCallback(null);
    }

    @Override
    public void a(org.b.a.a.c channel, org.b.a.e message) {
        super.a(channel, message);
        handleResult(message);
    }

    protected void handleResult(org.b.a.e message) {
        if (client.isDisconnected()) {
            onClosed();
        } else {
            boolean wasConnected = connected;
            connected = message.g();
            if (!wasConnected && connected) {
                onOpened();
            }
            if (!connected) {
                onFailed(message);
            }
        }
    }

    private void onClosed() {
        Log.d("ConnectRetryListener", "Connection to Server Closed");
        this.client.getMetricsListener().stop();
        this.connected = false;
    }

    private void onOpened() {
        Log.d("ConnectRetryListener", "Connection to Server Opened, retryCount = %s", retryCount);
        this.client.getMetricsListener().start();
        // Reset on the first success after failures, so the next retry delay starts again at 2000
        // ms.
        this.retryCount = 0;
        unregisterObserver();
    }

    private void onFailed(org.b.a.e message) {
        Log.d("ConnectRetryListener", "Connection to Server failed, retryCount = %s", retryCount);
        // Post-increment compares the old count: old counts 0 to 120 schedule retries with counts
        // 1 to 121, and the 122nd failure without an onOpened in between disconnects; only
        // onOpened resets the counter.
        if (retryCount++ > 120) {
            Log.d("ConnectRetryListener", "max retry count(%s) reached, abort", retryCount);
            // null means there is no callback to notify about the disconnect.
            client.removeCallback(null);
            registerObserver();
        } else {
            RetryUtils.scheduleRetry(message, retryCount);
        }
    }
}
