package io.topstory.news.view;

/**
 * callbacks from the news detail header
 */
public interface DetailHeaderListener {
    /**
     * called once the delayed header content has been shown
     */
    void onReady();

    /**
     * The implementer is also the load listener of the related and hot news views.
     */
    void onRefresh();
}
