/*
 * Runs on the main thread to show a loaded ad. It checks that there is an ad and a visible
 * container, records the show time in default shared preferences, then builds a SilentAppContainer
 * and toggles it into the callback's container.
 */
package io.topstory.news.silentapp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorsania.util.Log;

import io.topstory.news.update.ad.AdPackageInfo;

class SilentAppShowTask implements Runnable {
    final SilentAppShowCallback outer;
    final AdPackageInfo ad;
    final Context context;
    final String packageName;

    SilentAppShowTask(SilentAppShowCallback outer, AdPackageInfo ad, Context context, String packageName) {
        this.outer = outer;
        this.ad = ad;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, so a hidden or invisible container skips the show, and no timestamp
        // is written in that case.
        if ((this.ad == null) || (this.outer.container == null) || (this.outer.container.getVisibility() != 0)) {
            Log.w("SilentAppManager", "failed show ad");
            return;
        }
        // The timestamp is written before the view is built, using the manager's context for
        // preferences. commit() writes synchronously on this thread.
        PreferenceManager.getDefaultSharedPreferences(this.outer.manager.context).edit().putLong("ad_app_download_showed", System.currentTimeMillis()).commit();
        new SilentAppContainer(this.context, this.ad, this.packageName).toggle(this.outer.container);
    }
}
