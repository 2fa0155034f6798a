/*
 * Abstract news-list item that holds a native ad object and the texts shared by the AdMob and
 * Facebook subclasses. Each instance takes the next number from a static counter as its News id,
 * then calls the subclass bindData to fill the fields.
 */
package io.topstory.news.advert.model;

import io.topstory.news.ConfigProxy;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItemMarker;

/**
 * 广告内容
 */
public abstract class BaseAdvertNews extends News implements NewsItemMarker {
    protected String title;
    protected String callToAction;
    protected String advertiser;
    protected String body;

    protected Object adObject;
    /**
     * Starts at 1 and grows by one per instance, so the third ad built gets id 3.
     */
    private static int nextId = 1;
    private int adType;
    private boolean clicked;

    public BaseAdvertNews(Object adObject) {
        super(nextId, ConfigProxy.getInstance().getLanguage());

        this.adObject = adObject;
        nextId++;
        // bindData runs here, before the subclass constructor body, so it sees adObject while
        // adType is still 0.
        bindData();
    }

    @Override
    public int getType() {
        return adType;
    }

    @Override
    public void setType(int type) {
        this.adType = type;
    }

    public abstract void bindData();

    @Override
    public String getTitle() {
        return title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getBody() {
        return body;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * Detects ads by type code alone: -201 is AdMob and -202 is Facebook. Any other type, or a
     * marker that is not a News, gives false.
     */
    public static boolean isAdvert(NewsItemMarker marker) {
        if (marker != null && marker instanceof News) {
            int type = ((News) marker).getType();
            return type == -201 || type == -202;
        }

        return false;
    }

    public boolean isAdMob() {
        return adType == -201;
    }

    public boolean isFacebook() {
        return adType == -202;
    }

    public abstract void destroy2();
}
