/*
 * Decides which card layout a news item gets by mapping its type code and traits onto
 * integer-coded card kinds. classify holds the core logic, and the isAtlas, isVideo, isVideoBig
 * and isNewVideo helpers compare its result against one constant. fromSubscriptionType and
 * fromCommonType translate subscription or channel codes and return UNKNOW for any code they don't
 * match. The negative values mark special list rows, which are checked directly against the news
 * type rather than through classify.
 */
package io.topstory.news.data;

import android.text.TextUtils;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.subscription.data.SourceType;

/**
 * News card type.
 */
public enum NewsCardType {
    // 特定类型
    REFRESH_HINT(-1000),
    RELATED_SUBSCRIPTION(-1001),

    UNKNOW(-1),

    NONE(0),
    SINGLE(1),
    MULTI(2),
    ATLAS(3),
    ATLAS_CARD(4),
    BIG(5),
    FUNNY(6),
    GROUP(7),
    TOPIC(8),
    VIDEO(9),
    VIDEO_BIG(10),
    RANKING(11),
    NEW_VIDEO(12),
    EXCHANGE_RATE(13),
    WEATHER(14),
    OLYMPIC(15);

    private int value;

    NewsCardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isAtlas(BaseNews news) {
        return NewsCardType.ATLAS == classify(news);
    }

    public static boolean isVideo(BaseNews news) {
        return NewsCardType.VIDEO == classify(news);
    }

    public static boolean isVideoBig(BaseNews news) {
        return NewsCardType.VIDEO_BIG == classify(news);
    }

    public static boolean isNewVideo(BaseNews news) {
        return NewsCardType.NEW_VIDEO == classify(news);
    }

    /**
     * Only the subscription ATLAS and FUNNY codes map to a card kind, and any other code returns
     * UNKNOW.
     */
    public static NewsCardType fromSubscriptionType(int type) {
        NewsCardType newsCardType = UNKNOW;
        if (type == SourceType.ATLAS.getValue()) {
            newsCardType = ATLAS_CARD;
        } else if (type == SourceType.FUNNY.getValue()) {
            newsCardType = FUNNY;
        }
        return newsCardType;
    }

    /**
     * Works like fromSubscriptionType for channel codes, with RANKING as one extra match.
     */
    public static NewsCardType fromCommonType(int type) {
        NewsCardType newsCardType = UNKNOW;
        if (type == NewsChannel.ATLAS.getValue()) {
            newsCardType = ATLAS_CARD;
        } else if (type == NewsChannel.FUNNY.getValue()) {
            newsCardType = FUNNY;
        } else if (type == NewsChannel.RANKING.getValue()) {
            newsCardType = RANKING;
        }
        return newsCardType;
    }

    /**
     * The checks run in a fixed order and the first match wins, so a video-typed item that is also
     * a source still becomes VIDEO or VIDEO_BIG, and GROUP takes priority over TOPIC. Only items
     * that match none of the type checks are judged by their image array.
     */
    public static NewsCardType classify(BaseNews news) {
        NewsCardType newsCardType;
        if (news == null) {
            newsCardType = UNKNOW;
        } else if (news.getType() == TabKind.VIDEO.getValue()) {
            newsCardType = news.isBigVideo() ? VIDEO_BIG : VIDEO;
        } else if (news.getType() == TabKind.NEW_VIDEO.getValue()) {
            newsCardType = NEW_VIDEO;
        } else if (news.isSource()) {
            newsCardType = GROUP;
        } else if (news.isTopic()) {
            newsCardType = TOPIC;
        } else if (news.getType() == TabKind.FUNNY.getValue()) {
            newsCardType = FUNNY;
        } else if (news.getType() == TabKind.EXCHANGE_RATE.getValue()) {
            newsCardType = EXCHANGE_RATE;
        } else if (news.getType() == TabKind.OLYMPIC.getValue()) {
            newsCardType = OLYMPIC;
        } else {
            String[] images = news.getImages();
            if (images != null && images.length != 0) {
                // For example, three images with type BIG give BIG, three images with any other
                // non-atlas type give MULTI, and one or two images give SINGLE only when the first
                // entry is non-empty.
                if (images.length > 0 && news.getType() == TabKind.ATLAS.getValue()) {
                    newsCardType = ATLAS;
                } else if (images.length > 0 && news.getType() == TabKind.BIG.getValue()) {
                    newsCardType = BIG;
                } else if (images.length >= 3) {
                    newsCardType = MULTI;
                } else if (!TextUtils.isEmpty(images[0])) {
                    newsCardType = SINGLE;
                } else {
                    newsCardType = NONE;
                }
            } else {
                newsCardType = NONE;
            }
        }
        return newsCardType;
    }

    public static boolean isRefreshHint(BaseNews news) {
        // Compares the raw type code directly, because classify has no branch that returns
        // REFRESH_HINT.
        return news != null && REFRESH_HINT.getValue() == news.getType();
    }

    public static boolean isRelatedSubscription(BaseNews news) {
        return news != null && RELATED_SUBSCRIPTION.getValue() == news.getType();
    }

    public static boolean isWeatherNews(BaseNews news) {
        // Decided by the runtime class rather than a type code, so classify never returns WEATHER
        // for these items.
        return news != null && news instanceof WeatherNews;
    }
}
