/*
 * Single-method callback receiving a SharePlatform; ShareHelper passes it to ShareDialog2.
 */
package io.topstory.news.util;

import io.topstory.news.share.SharePlatform;

public interface ShareCallback {
    void onShareResult(SharePlatform platform);
}
