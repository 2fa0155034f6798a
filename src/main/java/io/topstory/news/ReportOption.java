/*
 * Immutable holder for one report reason. toString shows only key and reason; for example, key k
 * with reason 3 gives "k:3".
 */
package io.topstory.news;

/**
 * One report reason: the key used in tracking, the reason code sent to the server and the text
 * shown.
 */
class ReportOption {
    private final String key;
    private final int reason;
    private final String text;

    ReportOption(String key, int reason, String text) {
        this.key = key;
        this.reason = reason;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public int getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return key + ":" + reason;
    }
}
