/*
 * Lists the numeric tab kinds with lookups by value. isVideoType accepts VIDEO (14) or NEW_VIDEO
 * (16), and isBannerType accepts BANNER (15).
 */
package io.topstory.news.data;

/**
 * Defines the kind of a tab.
 */
public enum TabKind {
    /**
     * The default news list.
     */
    NORMAL(0),

    ATLAS(5),

    INDEX(8),

    /**
     * The beauty news list.
     */
    BEAUTY(9),

    FEEDBACK(10),

    BIG(11),

    FUNNY(12),

    TOPIC(13),

    VIDEO(14),

    BANNER(15),

    NEW_VIDEO(16),

    EXCHANGE_RATE(17),

    OLYMPIC(18);

    private int value;

    TabKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Scans every constant in declaration order and stops at the first match. For example, 7
     * returns false because no kind uses it.
     */
    public static boolean containsValue(int value) {
        boolean found = false;
        TabKind[] values = values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getValue() == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    public static boolean isVideoType(int type) {
        return type == VIDEO.getValue() || type == NEW_VIDEO.getValue();
    }

    public static boolean isBannerType(int type) {
        return type == BANNER.getValue();
    }
}
