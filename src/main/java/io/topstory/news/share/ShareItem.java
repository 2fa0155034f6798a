/*
 * Immutable holder that pairs a share type, a SharePlatform, a title and a position. All four
 * fields are set once in the constructor and are only read back through getters, with no
 * validation, so null channel or title pass through unchanged.
 */
package io.topstory.news.share;

public class ShareItem {

    private int shareType;
    private SharePlatform channel;
    private String title;
    private int position;

    /**
     * Create ShareItem.
     * 
     * @param shareType
     *            share type
     * @param channel
     *            share platform
     * @param title
     *            title
     * @param position
     *            position
     */
    public ShareItem(int shareType, SharePlatform channel, String title, int position) {
        this.shareType = shareType;
        this.channel = channel;
        this.title = title;
        this.position = position;
    }

    public int getShareType() {
        return shareType;
    }

    public SharePlatform getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
