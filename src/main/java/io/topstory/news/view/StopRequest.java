package io.topstory.news.view;

public class StopRequest {
    StopReason reason;
    /**
     * Stays -1 when the request is built without a delay.
     */
    long delayMillis = -1;

    public StopRequest(StopReason reason) {
        this.reason = reason;
    }

    public StopRequest(StopReason reason, long delayMillis) {
        this.reason = reason;
        this.delayMillis = delayMillis;
    }
}
