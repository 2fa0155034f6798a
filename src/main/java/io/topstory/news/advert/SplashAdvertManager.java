/*
 * Keeps the ordered list of splash adverts, saved as a JSON array in the splash screen config file
 * and read back on construction. mergeAds folds a newly parsed server list into it, keeping local
 * shown counts, dropping expired ads and ads whose app package is installed, then sorting and
 * saving. pollAd picks the first eligible ad, keeps it as currentAd and returns it on later calls.
 * onAdShown counts a show, moves non-permanent ads to the end and saves, and startDownload fetches
 * missing images for the other ads on a background thread.
 */
package io.topstory.news.advert;

import android.content.Context;
import android.text.TextUtils;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.PackageUtils;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.NewsRequestWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashAdvertManager {

    private boolean downloading;
    private List<AdvertItem> ads;
    private AdvertItem currentAd;

    public SplashAdvertManager() {
        ads = loadAds();
    }

    private List<AdvertItem> loadAds() {
        List<AdvertItem> advList = null;
        String path = AppEnvironment.getInstance().getSplashScreenConfigFile().getAbsolutePath();
        String fileContent = IOUtilities.readFileToString(path);
        if (!StringUtils.isEmptyOrNull(fileContent)) {
            JSONArray array = null;
            try {
                array = new JSONArray(fileContent);
            } catch (JSONException e) {
                return null;
            }

            advList = AdvertItem.parseList(array);
        }
        return advList;
    }

    public void requestAds(Context context, JsonArrayCallback callback) {
        int width = DisplayManager.screenWidthPixel(context);
        int height = DisplayManager.screenHeightPixel(context);
        // Width and height are swapped in landscape: a landscape width of 1920 and height of 1080
        // sends "1080*1920".
        String size = DisplayManager.isLandscape(context) ? "" + height + "*" + width : "" + width + "*" + height;
        NewsRequestWrapper.getInstance().requestSplashScreens(size, NetworkUtils.getNetworkType(context), callback);
    }

    public void mergeAds(final Context context, List<AdvertItem> otherAdvList) {
        if (otherAdvList == null || otherAdvList.size() == 0) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            ads = otherAdvList;
        } else {
            // Incoming items win when matched by id and only take over the local shown count.
            // Local ads missing from the server list are appended, so the caller's list is changed
            // and becomes the stored list.
            for (AdvertItem adv : ads) {
                int idx = otherAdvList.indexOf(adv);
                if (idx >= 0) {
                    AdvertItem other = otherAdvList.get(idx);
                    other.setShownCount(adv.getShownCount());
                } else {
                    otherAdvList.add(adv);
                }
            }
            ads = otherAdvList;
        }

        Iterator<AdvertItem> iterator = ads.iterator();
        while (iterator.hasNext()) {
            final AdvertItem adv = iterator.next();
            if (adv.isExpired(System.currentTimeMillis())) {
                removeAd(iterator, adv);
                continue;
            }

            if (!TextUtils.isEmpty(adv.getPackageName()) && PackageUtils.isPackageInstalled(context, adv.getPackageName())) {
                removeAd(iterator, adv);
            }

        }
        // Sorting with compareWith puts permanent ads first, then the least shown; the save is
        // posted to TaskRunner rather than done inline.
        Collections.sort(ads);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                saveAds();
            }
        });
    }

    private void removeAd(Iterator<AdvertItem> iterator, AdvertItem adv) {
        // Removing through the iterator avoids ConcurrentModificationException in the calling
        // loops; the cached image for that id is deleted too.
        iterator.remove();
        AppEnvironment.getInstance().getSplashScreenFile(adv.getId()).delete();
    }

    public AdvertItem pollAd(Context context) {
        // Once currentAd is chosen, it is returned on every later call and the list is not scanned
        // again.
        if (ads == null || ads.size() == 0 || currentAd != null) {
            return currentAd;
        }
        long now = System.currentTimeMillis();
        for (Iterator<AdvertItem> iter = ads.iterator(); iter.hasNext(); ) {
            AdvertItem adv = iter.next();
            if (adv.isExpired(now)) {
                removeAd(iter, adv);
                continue;
            }

            if (!TextUtils.isEmpty(adv.getPackageName()) && PackageUtils.isPackageInstalled(context, adv.getPackageName())) {
                removeAd(iter, adv);
                continue;
            }

            // Ads out of quota stay in the list. Ads not yet started are skipped too, and if no ad
            // qualifies the result is null.
            if (!adv.hasShowQuota()) {
                continue;
            }

            if (adv.isStarted(now)) {
                currentAd = adv;
                break;
            }
        }
        return currentAd;
    }

    public AdvertItem getCurrentAd() {
        return currentAd;
    }

    public void onAdShown(AdvertItem adv) {
        if (adv == null) {
            return;
        }
        adv.incrementShownCount();

        // 非固定广告，从列表删除，重新添加到队列末尾
        if (!adv.isPermanent()) {
            // remove matches by id, so this same item moves from its sorted place to the tail;
            // permanent ads keep their position.
            ads.remove(adv);
            ads.add(adv);
        }

        saveAds();
    }

    public void startDownload() {
        if (downloading || ads == null) {
            return;
        }
        // The flag is set before the size check and nothing here clears it, so at most one call
        // per instance gets past the guard, and that call starts a download only when more than
        // one ad exists.
        downloading = true;
        if (ads.size() <= 1) {
            return;
        }

        // currentAd is left out of the download.
        AdvertDownloader downloader = new AdvertDownloader(ads, currentAd);
        downloader.start();
    }

    public void saveAds() {
        if (ads == null) {
            return;
        }
        File file = AppEnvironment.getInstance().getSplashScreenConfigFile();
        if (file == null) {
            return;
        }
        JSONArray array = AdvertItem.toJsonArray(ads);

        try {
            IOUtilities.saveToFile(file, array.toString(), "UTF-8");
        } catch (IOException ignore) {
        }
    }
}
