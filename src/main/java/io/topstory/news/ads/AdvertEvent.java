/*
 * Holds one ad statistics record. The four constructor values are fixed, while clicked and
 * position are set afterwards and read back as style and category.
 */
package io.topstory.news.ads;

/**
 * 一次广告展示或点击的统计记录，由AdsRequestWrapper.postAdStatistics上报。
 */
public class AdvertEvent {

    // 0 展示, 1 点击
    private int occasion;
    // 广告位: AdvertDisplayTracker.placementCode
    private int adType;
    // 广告源: 0 facebook, 1 admob
    private int adSource;
    private String sysLanguage;
    // 点击过的广告换用另一种样式展示
    private boolean clicked;
    // 广告所在的位置(底部悬浮广告为详情页的数据类型)
    private int position;

    public AdvertEvent(int occasion, int adType, int adSource, String sysLanguage) {
        this.occasion = occasion;
        this.adType = adType;
        this.adSource = adSource;
        this.sysLanguage = sysLanguage;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOccasion() {
        return occasion;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdSource() {
        return adSource;
    }

    /**
     * Turns the clicked flag into a style code: true gives 1, false gives 0.
     */
    public int getAdStyle() {
        return clicked ? 1 : 0;
    }

    /**
     * Returns position, so setPosition is what fills the category; it stays 0 when never set.
     */
    public int getCategory() {
        return position;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }
}
