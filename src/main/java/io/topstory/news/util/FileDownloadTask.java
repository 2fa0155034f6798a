/*
 * Handles one DownloadManager key. If targetFile already exists, its bytes go straight to the
 * listener; otherwise the url is downloaded into tempFile, renamed to targetFile and then read.
 * Progress flows from ImageDownloader through publishProgress to onProgressUpdate, and
 * onPostExecute reports completion and frees the key in DownloadManager.
 */
package io.topstory.news.util;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.PriorityAsyncTask;

import io.topstory.news.ImageDownloader;
import io.topstory.news.ProgressListener;

import java.io.File;

public class FileDownloadTask extends PriorityAsyncTask<Void, Integer, Void> {
    private DownloadListener listener;

    private ImageDownloader downloader;

    private File targetFile;
    private File tempFile;

    private String key, url;

    public FileDownloadTask(String key, String url, File targetFile, File tempFile) {
        this.key = key;
        this.url = url;

        this.targetFile = targetFile;
        this.tempFile = tempFile;

        downloader = ImageDownloader.getInstance();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!isCancelled()) {
            if (targetFile.exists()) {
                if (listener != null) {
                    listener.onDataReady(key, NewsUtil.readFileBytes(targetFile));
                }
            } else {
                ProgressListener progressListener = new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        FileDownloadTask.this.publishProgress(Integer.valueOf(progress));
                    }
                };
                // Downloading into tempFile means a partial file never sits at targetFile, which
                // matters because an existing targetFile is taken as complete on the next run.
                if (downloader.download(url, tempFile, progressListener)) {
                    tempFile.renameTo(targetFile);
                    if (listener != null) {
                        listener.onDataReady(key, NewsUtil.readFileBytes(targetFile));
                    }

                } else {
                    if (tempFile.exists()) {
                        IOUtilities.deleteFile(tempFile);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(key, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener != null) {
            // onComplete fires after failures too, passing a targetFile that may not exist, so a
            // listener cannot assume the file is present.
            listener.onComplete(key, targetFile);
        }

        // Removing the key lets DownloadManager start the same key again; clearing listener drops
        // the task's reference to the caller.
        DownloadManager.getInstance().getTasks().remove(key);
        listener = null;
    }
}
