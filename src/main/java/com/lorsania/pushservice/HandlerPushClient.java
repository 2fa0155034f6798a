/*
 * Keeps every BayeuxPushClient operation on the push handler's thread: called on that thread, it
 * runs the operation directly; called elsewhere, it posts the argument under a code per operation
 * (1 add, 2 remove, 3 replace, 4 send request, 800 metrics). Debug builds with a
 * PushMetricsReporter transport get real metrics; all others get a listener that does nothing.
 */
package com.lorsania.pushservice;

class HandlerPushClient extends BayeuxPushClient {

    PushHandler2 pushHandler;

    public HandlerPushClient(PushHandler2 pushHandler) {
        this.pushHandler = pushHandler;
    }

    @Override
    public void addCallback(PushCallback callback) {
        if (pushHandler.isCurrentThread()) {
            super.addCallback(callback);
            // Cancels the code 5 message that removeCallback schedules, so an add within a second
            // of a remove cancels it.
            pushHandler.removeMessages(5);
        } else {
            pushHandler.sendMessage(1, callback);
        }
    }

    @Override
    public void removeCallback(PushCallback callback) {
        if (pushHandler.isCurrentThread()) {
            super.removeCallback(callback);
            // Code 5 is posted 1000 ms after the disconnect request.
            pushHandler.sendEmptyDelayed(5, 1000);
        } else {
            pushHandler.sendMessage(2, callback);
        }
    }

    @Override
    public void replaceCallback(PushCallback callback) {
        if (pushHandler.isCurrentThread()) {
            super.replaceCallback(callback);
        } else {
            pushHandler.sendMessage(3, callback);
        }
    }

    @Override
    public void sendRequest(PushRequest request) {
        if (pushHandler.isCurrentThread()) {
            // Only the request's channel id, params and callback are used.
            super.publish(request.channelId, request.params, request.callback);
        } else {
            pushHandler.sendMessage(4, request);
        }
    }

    @Override
    public void reconnect() {
        if (pushHandler.isCurrentThread()) {
            super.reconnect();
            // Flushes metrics, then posts code 800 again for 300000 ms (five minutes) later; off
            // the thread, code 800 is posted with no delay.
            pushHandler.sendEmptyDelayed(800, 5*60*1000);
        } else {
            pushHandler.sendEmpty(800);
        }
    }

    @Override
    protected MetricsListener createMetricsListener(org.c.a.e.n transport) {
        // The cast is guarded by instanceof; in every other case metrics calls do nothing.
        if (PushServiceHolder.getPushConfig().isDebug() && transport instanceof PushMetricsReporter) {
            return new NetworkMetricsListener(this, (PushMetricsReporter) transport);
        }
        return new NoOpMetricsListener(this);
    }

}
