/*
 * Receives the result of a silent-app ad request and, when an ad is loaded, posts a
 * SilentAppShowTask to the main thread to show it in the given container. Installed-app and
 * failed-request outcomes are only logged. The manager supplies the context, and the container is
 * read later by the task.
 */
package io.topstory.news.silentapp;

import android.content.Context;
import android.view.ViewGroup;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.update.ad.AdPackageInfo;

class SilentAppShowCallback implements SilentAppCallback {
    final ViewGroup container;
    final SilentAppManager manager;
  
    SilentAppShowCallback(final SilentAppManager manager, final ViewGroup container) {
        this.manager = manager;
        this.container = container;
    }
  
    public void onAdLoaded(final AdPackageInfo ad, final String packageName) {
        scheduleShow(manager.context, ad, packageName);
    }

    private void scheduleShow(Context context, AdPackageInfo ad, String packageName) {
        // Showing is posted rather than done here, so the container is touched only from the main
        // thread, whatever thread delivered the ad.
        TaskRunner.postToMainThread(new SilentAppShowTask(this, ad, context, packageName));
    }
  
    public void onAppInstalled() {
        Log.d("SilentAppManager", "ad App Has Installed.");
    }
  
    public void onRequestFailed() {
        Log.d("SilentAppManager", "request Server Failed.");
    }
}
