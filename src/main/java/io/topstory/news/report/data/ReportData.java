/*
 * Holds one news report. The constructor fixes the news id, type, reason and channel, and setters
 * add the optional source, entry and extra texts that ReportSender reads when it builds the URL
 * and the body.
 */
package io.topstory.news.report.data;

import io.topstory.news.subscription.data.BaseSource;

public class ReportData {

    private long newsId;

    private int type;

    private BaseSource source;

    private int entry;

    private int reason;

    private String reasonExtra;

    private int channel;

    private String channelExtra;

    /**
     * Until their setters run, source, reasonExtra and channelExtra stay null and entry stays 0,
     * so ReportSender sends entry=0 and leaves the source parameters and the extras out.
     */
    public ReportData(long newsId, int type, int reason, int channel) {
        this.newsId = newsId;
        this.type = type;
        this.reason = reason;
        this.channel = channel;
    }

    public long getNewsId() {
        return newsId;
    }

    public int getType() {
        return type;
    }

    public BaseSource getSource() {
        return source;
    }

    public void setSource(BaseSource source) {
        this.source = source;
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public int getReason() {
        return reason;
    }

    public String getReasonExtra() {
        return reasonExtra;
    }

    public void setReasonExtra(String reasonExtra) {
        this.reasonExtra = reasonExtra;
    }

    public int getChannel() {
        return channel;
    }

    public String getChannelExtra() {
        return channelExtra;
    }

    public void setChannelExtra(String channelExtra) {
        this.channelExtra = channelExtra;
    }
}
