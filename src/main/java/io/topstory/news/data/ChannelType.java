/*
 * Maps the integer codes that identify channel kinds to enum constants and back: getValue gives a
 * constant's code, and fromValue resolves a code, falling back to DEFAULT for anything unmatched.
 */
package io.topstory.news.data;

/**
 * The type of a channel.
 */
public enum ChannelType {

    DEFAULT(0),
    RECOMMEND(4),
    CHOICE(8),
    HOT(16),
    BANNER(32),
    TAG_TOP(11), //媒体头条
    TAG_HOT(12), //爆料热点
    TAG_RECOMMEND(13), //排行贴推荐
    TAG_CHOICE(14), //问答精选
    OPERATION_RECOMMEND(29), // 运营推荐
    HOT_SOURCE(30), // 热门标签
    NORMAL(31); //正常频道

    private final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Checks the code of each constant other than DEFAULT in turn, so codes need not be in numeric
     * order. For example, fromValue(12) yields TAG_HOT, while 0, 7 or any other unlisted code
     * yields DEFAULT.
     */
    public static ChannelType fromValue(int value) {
        ChannelType type = DEFAULT;
        if (value == RECOMMEND.getValue()) {
            type = RECOMMEND;
        } else if (value == CHOICE.getValue()) {
            type = CHOICE;
        } else if (value == HOT.getValue()) {
            type = HOT;
        } else if (value == BANNER.getValue()) {
            type = BANNER;
        } else if (value == TAG_CHOICE.getValue()) {
            type = TAG_CHOICE;
        } else if (value == TAG_HOT.getValue()) {
            type = TAG_HOT;
        } else if (value == TAG_RECOMMEND.getValue()) {
            type = TAG_RECOMMEND;
        } else if (value == TAG_TOP.getValue()) {
            type = TAG_TOP;
        } else if (value == OPERATION_RECOMMEND.getValue()) {
            type = OPERATION_RECOMMEND;
        } else if (value == HOT_SOURCE.getValue()) {
            type = HOT_SOURCE;
        } else if (value == NORMAL.getValue()) {
            type = NORMAL;
        }

        return type;
    }
}
