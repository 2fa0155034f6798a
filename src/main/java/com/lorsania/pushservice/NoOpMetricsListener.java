/*
 * Metrics listener for non-debug builds or non-reporter transports; all three calls do nothing, so
 * BayeuxPushClient calls them without checks.
 */
package com.lorsania.pushservice;

class NoOpMetricsListener implements MetricsListener {
    final BayeuxPushClient client;

    NoOpMetricsListener(BayeuxPushClient client) {
        super();
        this.client = client;
    }

    @Override
    public void start() {
    }

    @Override
    public void report() {
    }

    @Override
    public void stop() {
    }

}
