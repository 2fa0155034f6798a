package com.lorsania.test.metrics;

import com.lorsania.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpConnectionMetrics;

/**
 * Collects traffic metrics of completed HTTP requests. Records are uploaded
 * right away when online, otherwise queued.
 */
public abstract class HttpMetricsCollector {

    /**
     * Guards the records queue only.
     */
    protected Object lock = new Object();

    private static final Object instanceLock = new Object();
    private static HttpMetricsCollector instance;
    /**
     * records queued while not online
     */
    private ArrayList<MetricsRecord> records = new ArrayList<MetricsRecord>();

    /**
     * This getInstance just create {@link AlwaysEnabledMetrics}
     */
    public static final HttpMetricsCollector getInstance() {
        // The lock makes sure only one instance is created, even with concurrent callers. It is
        // always an AlwaysEnabledMetrics.
        synchronized (instanceLock) {
            if (null == instance) {
                instance = new AlwaysEnabledMetrics();
            }
            return instance;
        }
    }
    
    /**
     * Record just completed HTTP request
     * @param requestMethod
     * @param peerName
     * @param requestPath
     * @param metrics
     * @param reqDuration
     */
    public void recordRequest(String requestMethod, String peerName, String requestPath, HttpConnectionMetrics metrics, long reqDuration) {
        // metrics must not be null. Byte counts are read first so that a request with no traffic
        // either way is dropped before any other field is set.
        final MetricsRecord item = new MetricsRecord();
        item.setSentBytes(metrics.getSentBytesCount());
        item.setReceivedBytes(metrics.getReceivedBytesCount());
        // This runs exactly once. break skips the rest for records with no traffic.
        do {
            if (item.hasNoTraffic()) {
                break;
            }

            item.setMethod(requestMethod);
            item.setPeer(peerName);
            item.setPath(requestPath);
            item.setDuration(reqDuration);
            Log.d("Metrics", "%s: <=>%s, Tx: %,d bytes, Rx: %,d bytes", requestMethod, item.getPeer(),
                    item.getSentBytes(), item.getReceivedBytes());
            // the result is not used
            isEnabled();
            
            // Online records are uploaded directly and never queued. With AlwaysEnabledMetrics the
            // queue stays empty.
            if (isOnline()) {
                upload(item);
            } else {
                enqueue(item);
            }
        } while (false);
    }

    /**
     * Enqueue metrics, don't sync it right now
     * @param item
     */
    protected void enqueue(MetricsRecord item) {
        // records is only changed while holding lock.
        synchronized (lock) {
            records.add(item);
        }
    }

    protected abstract void upload(MetricsRecord item);
    
    /**
     * Indicate if we should record metrics or not
     */
    public abstract boolean isEnabled();

    /**
     * Indicate whether current running is online or not
     */
    public abstract boolean isOnline();
}
