package io.topstory.news.gfw;

/**
 * state is 0 when not yet checked, otherwise 1 or 2, as in GfwIpCrawler.crossState.
 */
public interface GfwStateListener {

    void onStateReady(int state);

}
