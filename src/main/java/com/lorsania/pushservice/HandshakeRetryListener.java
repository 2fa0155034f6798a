/*
 * Watches /meta/handshake results for one BayeuxPushClient. A message with g() true resets the
 * failure count and unregisters the network observer; otherwise the count grows and a retry is
 * scheduled through RetryUtils.scheduleRetry with a delay that rises 2000 ms per failure. When the
 * network observer fires, onNetworkConnected requests a new handshake through addCallback.
 */
package com.lorsania.pushservice;

import com.lorsania.util.Log;

class HandshakeRetryListener extends NetworkObserver {

    private int retryCount;
    private BayeuxPushClient client;

    public HandshakeRetryListener(BayeuxPushClient client) {
        this.client = client;
    }

    @Override
    void onNetworkConnected() {
        // null because nobody waits for this result; addCallback only handshakes if the client
        // reports disconnected.
        client.addCallback(null);
    }

    @Override
    public void a(org.b.a.a.c channel, org.b.a.e message) {
        super.a(channel, message);
        handleResult(message);
    }

    protected void handleResult(org.b.a.e message) {
        if (message.g()) {
            onSuccess();
        } else {
            onFailure(message);
        }
    }

    private void onSuccess() {
        Log.d("HandshakeRetryListener", "Handshake success: retryCount = %s", retryCount);
        this.retryCount = 0;
        this.unregisterObserver();
    }

    // after more than 30 failures, disconnect and wait for the network observer
    private void onFailure(org.b.a.e message) {
        Log.d("HandshakeRetryListener", "Handshake failed: retryCount = %s", retryCount);
        // Counts 1 to 30 schedule retries with delays 2000 to 60000 ms; the 31st failure takes the
        // disconnect branch.
        this.retryCount++;
        if (this.retryCount > 30) {
            Log.d("HandshakeRetryListener", "Handshake retry count is %s, disconnect", retryCount);
            // Reset before disconnecting so the next round, after the network returns, starts
            // again at 2000 ms.
            this.retryCount = 0;
            client.removeCallback(null);
            registerObserver();
        } else {
            RetryUtils.scheduleRetry(message, retryCount);
        }
    }

}
