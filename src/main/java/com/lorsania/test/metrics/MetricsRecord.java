/*
 * Serializable value holder for one HTTP request's traffic: peer, path, method, byte counts and
 * duration. The setters are package-private and final, so only code in the metrics package fills a
 * record. hasNoTraffic lets the collector drop requests that sent and received zero bytes.
 */
package com.lorsania.test.metrics;

import java.io.Serializable;
import java.util.Locale;

public final class MetricsRecord implements Serializable {

    private String peer;
    private String path;
    private String method;
    private long sentBytes;
    private long receivedBytes;
    private long duration;
    private long statusCode = -1;
    /**
     * Epoch milliseconds captured when the record is created, before any setter runs.
     */
    private long startTime = System.currentTimeMillis();
    
    public String getPeer() {
        return peer;
    }
    
    public long getSentBytes() {
        return sentBytes;
    }
    
    public long getReceivedBytes() {
        return receivedBytes;
    }

    final void setPeer(String peer) {
        this.peer = peer;
    }
    
    final void setPath(String path) {
        this.path = path;
    }
    
    final void setMethod(String method) {
        this.method = method;
    }

    final void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }
    
    final void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }
    
    final void setDuration(long duration) {
        this.duration = duration;
    }
    
    @Override
    public String toString() {
        // Locale.US fixes comma grouping, e.g. 12345 prints as 12,345. statusCode, startTime and
        // peer are not printed.
        return String.format(Locale.US, "[%s]%s, incoming=%,d, outgoing=%,d, duration=%,d", method, path, receivedBytes,
                sentBytes, duration);
    }
    
    final boolean hasNoTraffic() {
        return 0 == sentBytes && 0 == receivedBytes;
    }
}
