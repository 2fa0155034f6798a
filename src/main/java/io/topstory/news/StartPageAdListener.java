/*
 * Receives intents and the ad-finished event forwarded by StartPageAdController.
 */
package io.topstory.news;

import android.content.Intent;

public interface StartPageAdListener {

    /**
     * 处理接收到的intent
     */
    void handleIntent(Intent intent);

    /**
     * 广告完成
     */
    void onAdFinished();
}
