/*
 * Debug-mode transport that accumulates HTTP connection metrics and hands them to
 * HttpMetricsCollector. Its a() override returns a MetricsSessionTracker linked back to this
 * reporter. report records the metrics under HarborService/Push with the time since the previous
 * report, then resets the counters.
 */
package com.lorsania.pushservice;

import android.text.TextUtils;

import com.lorsania.test.metrics.HttpMetricsCollector;

import org.apache.http.HttpConnectionMetrics;
import org.apache.http.impl.HttpConnectionMetricsImpl;
import org.apache.http.impl.io.HttpTransportMetricsImpl;

public class PushMetricsReporter extends org.c.a.e.n {

    private String serviceName;
    private String eventName;
    private HttpTransportMetricsImpl inputMetrics;
    private HttpTransportMetricsImpl outputMetrics;
    private HttpConnectionMetrics connectionMetrics;
    /**
     * Zero until the first report, so the first recorded interval equals the current time in
     * milliseconds since the epoch.
     */
    private long lastReportTime;

    public PushMetricsReporter() {
        super();
        this.inputMetrics = new HttpTransportMetricsImpl();
        this.outputMetrics = new HttpTransportMetricsImpl();
        // connectionMetrics aggregates the two transport metrics objects created just above.
        this.connectionMetrics = new HttpConnectionMetricsImpl(inputMetrics, outputMetrics);
    }

    @Override
    protected org.c.a.e.q a() {
        return new MetricsSessionTracker(this);
    }

    public void report() {
        String service = this.serviceName;
        String api = this.eventName;
        // Both names must be non-empty; otherwise nothing is recorded and the counters keep
        // accumulating.
        if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(api)) {
            HttpMetricsCollector.getInstance().recordRequest("HarborService/Push", service, api, connectionMetrics, System.currentTimeMillis() - lastReportTime);
            // The time is read again after recording, so the next interval starts after the
            // collector call returns.
            lastReportTime = System.currentTimeMillis();
            connectionMetrics.reset();
        }
    }
}
