/*
 * Callbacks FileDownloadTask makes, each carrying the caller's download key.
 */
package io.topstory.news.util;

import java.io.File;

public interface DownloadListener {
    void onProgress(String key, int percent);

    void onComplete(String key, File file);

    void onDataReady(String key, byte[] bytes);
}
