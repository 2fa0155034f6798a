/*
 * Debug-mode metrics listener: start cancels and re-posts code 800 on the client's push handler
 * for five minutes later, report delegates to the PushMetricsReporter, and stop flushes one final
 * report before cancelling code 800.
 */
package com.lorsania.pushservice;

import com.lorsania.util.Log;

class NetworkMetricsListener implements MetricsListener {

    final HandlerPushClient client;
    private PushMetricsReporter metricsSession;

    NetworkMetricsListener(HandlerPushClient client, PushMetricsReporter metricsSession) {
        super();
        this.client = client;
        this.metricsSession = metricsSession;
    }

    @Override
    public void start() {
        // Removing first leaves at most one pending code 800 however often start runs.
        client.pushHandler.removeMessages(800);
        client.pushHandler.sendEmptyDelayed(800, 5*60*1000);
        Log.d("HandlerPushClient", "Start updating network metrics.");
    }

    @Override
    public void report() {
        metricsSession.report();
    }

    @Override
    public void stop() {
        report();
        client.pushHandler.removeMessages(800);
        Log.d("HandlerPushClient", "Stop updating network metrics.");
    }

}
