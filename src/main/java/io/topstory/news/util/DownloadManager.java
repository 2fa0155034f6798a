/*
 * Singleton that starts FileDownloadTask runs and holds running tasks in a map by key; each task
 * removes its own key when it finishes.
 */
package io.topstory.news.util;

import android.text.TextUtils;

import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
    private static DownloadManager INSTANCE = new DownloadManager();
    private HashMap<String, FileDownloadTask> tasks;

    private DownloadManager() {
        tasks = new HashMap<>();
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public HashMap<String, FileDownloadTask> getTasks() {
        return tasks;
    }

    public boolean isDownloading(String key) {
        return tasks.containsKey(key);
    }

    public void startDownload(String key, String url, File targetFile, File tempFile, DownloadListener listener) {

        // A blank key or url, a null file, or a key already running is silently ignored, so at
        // most one download per key runs at a time.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || targetFile == null || tempFile == null || tasks.containsKey(key)) {
            return;
        }

        FileDownloadTask task = new FileDownloadTask(key, url, targetFile, tempFile);
        task.setListener(listener);
        tasks.put(key, task);
        TaskExecutor.execute(task, TaskPriority.HIGH, new Void[0]);
    }

    /**
     * Swaps the listener of a running task in place; keys with no running task are ignored.
     */
    public void setListener(String key, DownloadListener listener) {
        if (!TextUtils.isEmpty(key) && tasks.containsKey(key)) {
            tasks.get(key).setListener(listener);
        }
    }
}
