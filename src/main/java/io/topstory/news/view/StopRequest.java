package io.topstory.news.view;

public class StopRequest {
    StopReason reason;
    /**
     * The video the request concerns; stays -1 when the request is built without one.
     */
    long videoId = -1;

    public StopRequest(StopReason reason) {
        this.reason = reason;
    }

    public StopRequest(StopReason reason, long videoId) {
        this.reason = reason;
        this.videoId = videoId;
    }
}
