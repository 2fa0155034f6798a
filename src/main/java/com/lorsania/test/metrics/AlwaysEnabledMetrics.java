/*
 * Collector that reports itself enabled and online, so every record with traffic reaches upload,
 * which does nothing with it.
 */
package com.lorsania.test.metrics;

/**
 * Always be enabled
 */
final class AlwaysEnabledMetrics extends HttpMetricsCollector {

    @Override
    protected void upload(MetricsRecord item) {
        // do nothing
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
