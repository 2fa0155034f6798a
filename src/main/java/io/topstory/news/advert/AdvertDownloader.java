/*
 * Background thread that fetches the first image of each given splash advert not yet on disk. It
 * writes each download to a .tmp file and renames it to the ad's splash file once the HTTP
 * download succeeds. After the loop it passes the number of successful downloads to the optional
 * DownloadCallback, on this thread.
 */
package io.topstory.news.advert;

import com.lorsania.Network.HttpUtils;
import com.lorsania.util.Log;

import io.topstory.news.AppEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertDownloader extends Thread {

    private DownloadCallback listener;
    private List<AdvertItem> ads = new ArrayList<>();

    public AdvertDownloader(AdvertItem adv) {
        ads.add(adv);
    }

    public AdvertDownloader(List<AdvertItem> ads, AdvertItem except) {
        this.ads.addAll(ads);
        if (except != null) {
            // Removal matches by id, since AdvertItem.equals compares ids only.
            this.ads.remove(except);
        }
    }

    public AdvertDownloader setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        if (ads == null || ads.size() == 0) {
            return;
        }

        int fileCount = 0;
        for (AdvertItem adv : ads) {
            File imageFile = AppEnvironment.getInstance().getSplashScreenFile(adv.getId());
            if (!imageFile.exists()) {
                if (downloadFile(adv.getFirstImageUrl(), imageFile.getAbsolutePath())) {
                    fileCount++;
                }
            }
        }

        if (listener != null) {
            listener.onFinished(fileCount);
        }
    }

    private boolean downloadFile(String imageUrl, String savePath) {
        // Downloading into a separate .tmp path keeps a partial file from appearing under the
        // final name that run checks with exists().
        File tmpFile = new File(savePath + ".tmp");
        boolean ret = false;
        Log.d("request for file url=%s", imageUrl);
        if (HttpUtils.download(imageUrl, tmpFile, Long.MAX_VALUE, false)
                && tmpFile.exists()) {
            File aFile = new File(savePath);
            // 下载顺利完成，文件命名为原始文件名
            if (!tmpFile.renameTo(aFile)) {
                Log.w("FileLoaderThread", "rename file failed");
            }
            ret = true;
        }
        return ret;
    }

}
