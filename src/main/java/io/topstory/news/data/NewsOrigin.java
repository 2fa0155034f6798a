/*
 * Lists the integer codes for the places a news item can come from. Each detail entry is built as
 * its parent code times 1000 plus a small index. For example, DISCOVERY 16 gives DISCOVERY_BANNER
 * 16001, and SUBSCRIPTION 20 gives SUBSCRIPTION_USER_LIST 20003, so integer division by 1000
 * recovers the parent code.
 */
package io.topstory.news.data;

/**
 * What's the origin of one news
 */
public enum NewsOrigin {
    INVALID(-1),
    RECOMMEND_TAB(1),
    RELATED_NEWS(3),
    TOP_NEWS(4),
    TABS(7),
    LOAD_MORE(8),
    PUSH(12),
    TOPIC(13),
    PHOTO_NEWS(14),
    SPLASH(15),
    DISCOVERY(16),
    WIDGET(17),
    DESKTOP(18),
    SEARCH(19),
    SUBSCRIPTION(20),
    FAVORITES(21),
    EXIT_GUIDE(22),
    FACEBOOK_PROMOTION(23),
    HOT_NEWS(24),
    NEW_FEATURE_DIALOG(27),
    GOOGLE_APP_INDEX(28),
    ATLAS(99),

    // 从[10000, 20000]是详细的入口
    DISCOVERY_BANNER(DISCOVERY.getValue() * 1000 + 1),
    /**
     * Referring to DISCOVERY, SEARCH and SUBSCRIPTION in these constructor arguments is legal
     * because those constants are declared earlier in the enum.
     */
    DISCOVERY_RANKS(DISCOVERY.getValue() * 1000 + 2),
    DISCOVERY_SOURCE(DISCOVERY.getValue() * 1000 + 3),
    SEARCH_NORMAL_SOURCE(SEARCH.getValue() * 1000 + 1),
    SEARCH_HOT_SOURCE(SEARCH.getValue() * 1000 + 2),
    SUBSCRIPTION_USER(SUBSCRIPTION.getValue() * 1000 + 1),
    SUBSCRIPTION_COMMEND(SUBSCRIPTION.getValue() * 1000 + 2),
    SUBSCRIPTION_USER_LIST(SUBSCRIPTION.getValue() * 1000 + 3),
    ;
    private int value;

    NewsOrigin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
