package io.topstory.news.advert.manager;

/**
 * 广告类型
 */
public enum AdType {
    /**
     * 闪屏页面
     */
    INTERSTITIAL,
    /**
     * 新闻列表
     */
    NEWS_LIST_NATIVE,
    /**
     * 新闻详情页面上方
     */
    NEWS_DETAIL_TOP_NATIVE,
    /**
     * 新闻详情页面中间
     */
    NEWS_DETAIL_MIDDLE_NATIVE,
    /**
     * 新闻详情页面下方
     */
    NEWS_DETAIL_BOTTOM_NATIVE,
    /**
     * 新闻列表底部悬浮广告
     */
    BOTTOM_FLOATING,
    /**
     * 详情页面广告
     */
    NEWS_DETAIL_BODY,
}
