package io.topstory.news.silentapp;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.PackageUtils;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.aj;
import com.d.a.i;

import io.topstory.news.AppEnvironment;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.update.ad.AdPackageInfo;
import io.topstory.news.util.TrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

class SilentAppResponseCallback extends SimpleJsonCallback {
    final SilentAppRequestTask outer;

    SilentAppResponseCallback(final SilentAppRequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void onJsonSuccess(final int code, final JSONObject json) {
        if ((json == null) || TextUtils.isEmpty(json.toString())) {
            Log.w("SilentAppManager", "jsonObject error.");
            this.outer.callback.onRequestFailed();
            return;
        }
        Log.d("SilentAppManager", json.toString());

        final AdPackageInfo adInfo = this.outer.manager.parseAd(json, null);

        // Validate AdPackageInfo
        if ((adInfo == null) || TextUtils.isEmpty(adInfo.getPackageName()) || TextUtils.isEmpty(adInfo.getDownloadUrl())) {
            Log.w("SilentAppManager", "apk info params error.");
            this.outer.callback.onRequestFailed();
            return;
        }

        final String packageName = adInfo.getPackageName();

        if (PackageUtils.isInstalled(this.outer.manager.context, packageName)) {
            this.outer.callback.onAppInstalled();
            Log.d("SilentAppManager", "apk info has installed.");

            if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(this.outer.manager.context).getString(packageName, ""))) {
                PreferenceManager.getDefaultSharedPreferences(this.outer.manager.context).edit()
                        .putString(packageName, packageName).commit();
                TrackHelper.trackInstallSuccess(packageName);
            }
            return;
        }

        if (!NetworkUtils.isWifiConnected(this.outer.manager.context)) {
            Log.d("SilentAppManager", "can not download , is not WIFI network.");
            return;
        }

        final String downloadUrl = adInfo.getDownloadUrl();
        final File apkDir = AppEnvironment.getInstance().getSilentApkDir();
        if (apkDir == null) {
            Log.w("SilentAppManager", "can not download, no SD card.");
            return;
        }

        final File file = new File(apkDir, String.format("%s.apk", packageName));
        if (!isInsideDir(apkDir, file)) {
            Log.w("SilentAppManager", "apk info params error.");
            this.outer.callback.onRequestFailed();
            return;
        }

        if (file.exists()) {
            Log.d("SilentAppManager", "apk file exists : %s", file.getPath());
            this.outer.callback.onAdLoaded(adInfo, file.getPath());
            return;
        }

        ag request = new ah().a(downloadUrl).a();
        ApiClient.getClient().a(request).a(new i() {
            @Override
            public void a(ag request, IOException e) {
                Log.w("SilentAppManager", e);
            }

            public void a(aj response) {
                InputStream in = null;
                FileOutputStream out = null;
                boolean success = false;

                byte[] buffer = new byte[2048];
                int bytes;
                try {
                    if (response.j().c()) {
                        in = response.g().c();
                        out = new FileOutputStream(file);

                        // download
                        Log.d("SilentAppManager", "read response input stream start");
                        while (true) {
                            bytes = in.read(buffer);
                            if (bytes == -1) {
                                break;
                            }
                            out.write(buffer, 0, bytes);
                        }
                        out.flush();

                        Thread.sleep(1000L);
                        success = true;

                        // 下载成功
                        TrackHelper.trackDownloadFinished(packageName);
                        outer.callback.onAdLoaded(adInfo, file.getPath());
                        Log.d("SilentAppManager", "download success, apk file name %s: ", file.getPath());
                    } else {
                        Log.d("SilentAppManager", "response code out of 200 - 300");
                        outer.callback.onRequestFailed();
                    }
                } catch (IOException e) {
                    Log.w("SilentAppManager", e);
                } catch (InterruptedException e) {
                    Log.w("SilentAppManager", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    if (!success) {
                        Log.w("SilentAppManager", "download failed, delete apk file.");
                        file.delete();
                    }
                }
            }
        });
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onRequestError(final int code, final String message) {
        Log.w("SilentAppManager", "Get Ad Apk Request Wrapper failed, %s.", message);
        this.outer.callback.onRequestFailed();
    }

}
