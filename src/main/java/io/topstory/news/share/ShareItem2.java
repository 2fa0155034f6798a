package io.topstory.news.share;

import android.graphics.drawable.Drawable;

/**
 * An entry of the share dialog's small grid: its look (text color and background resources, icon
 * and title) and the ShareItem it shares to. The copy-link entry has no ShareItem.
 */
public class ShareItem2 {

    private int textColorRes;
    private int backgroundRes;
    private Drawable icon;
    private String title;
    private ShareItem shareItem;

    public ShareItem2(int textColorRes, int backgroundRes, Drawable icon, String title, ShareItem shareItem) {
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        this.icon = icon;
        this.title = title;
        this.shareItem = shareItem;
    }

    public ShareItem2(int textColorRes, int backgroundRes, Drawable icon, String title) {
        this(textColorRes, backgroundRes, icon, title, null);
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public ShareItem getShareItem() {
        return shareItem;
    }
}
