/*
 * Gates and starts the silent-app ad flow. show allows at most one showing per day, based on a
 * timestamp in default shared preferences, then runs SilentAppRequestTask on TaskExecutor at
 * normal priority with a SilentAppShowCallback bound to this manager and the container. parseAd
 * converts a JSON response into AdPackageInfo, and installApk hands a downloaded APK file to the
 * system installer.
 */
package io.topstory.news.silentapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.update.ad.AdPackageInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SilentAppManager {

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; a failed launch is not
	 * caught here.
	 */
	public static void installApk(Context context, String apkPath) { 
		 Intent intent = new Intent("android.intent.action.VIEW"); 
		 intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive"); 
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		 context.startActivity(intent); 
	}

    Context context;

    public SilentAppManager(Context context) {
        this.context = context;
    }

    /**
     * 检查时间.
     *
     * @return 是否可以展示
     */
    public boolean shouldShowToday() {
        // 将上次展示和当前时间相比较，超过一天才可以再次展示
        long lastDownloadTime = PreferenceManager.getDefaultSharedPreferences(this.context).getLong("ad_app_download_showed", 0L);
        // One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int. A missing key reads as
        // 0, so the first check passes; the key is only read in this class.
        if (System.currentTimeMillis() - lastDownloadTime > 24 * 60 * 60 * 1000) {
            return true;
        }

        Log.d("SilentAppManager", "need one more day time");
        return false;
    }

    public void show(ViewGroup container) {
        final boolean shouldShow = shouldShowToday();
        if (!shouldShow) {
            Log.d("SilentAppManager", "can not show silent app today");
            return;
        }

        // The request is asynchronous, so show returns before any ad is fetched or displayed.
        requestAd(new SilentAppShowCallback(this, container));
    }

    private void requestAd(SilentAppCallback callback) {
        TaskExecutor.execute(new SilentAppRequestTask(this, callback), TaskPriority.NORMAL);
    }

    /**
     * On success the parsed object replaces the argument; on JSONException the error is logged and
     * the passed-in adPackageInfo, possibly null, is returned unchanged.
     */
    AdPackageInfo parseAd(JSONObject json, AdPackageInfo adPackageInfo) {
        try {
            adPackageInfo = AdPackageInfo.parse(json);
        } catch (JSONException e) {
            Log.w("SilentAppManager", e);
        }
        return adPackageInfo;
    }
}
