/*
 * Starts a native watch_server binary, shipped as an asset, as a separate process that receives
 * the parent of the files directory, an uninstall page URL, a browser component and the user
 * serial number. startWatch does the work on a background task: any running watch_server processes
 * are killed first, then a fresh one is launched, with a cancellation check before each step.
 * launchWatchServer needs a resolvable browser component and copies and marks the binary
 * executable on first use. The instance is created eagerly, and watchTask holds the current task
 * until it finishes.
 */
package io.topstory.news.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.lorsania.util.BackgroundTask;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.ProcessKiller;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.config2.HostConfig;
import io.topstory.news.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class UninstallWatcher {
    /**
     * Flattened package/class names tried in order before falling back to any browsable activity.
     */
    private static final String[] browserComponents = {
            "com.android.browser/com.android.browser.BrowserActivity",
            "com.google.android.browser/com.android.browser.BrowserActivity"
    };

    private static UninstallWatcher instance = new UninstallWatcher();

    /**
     * Set while a watch task is pending; onPostExecute clears it.
     */
    BackgroundTask<Void, Void, Void> watchTask;

    private UninstallWatcher() {
    }

    public static UninstallWatcher getInstance() {
        return instance;
    }

    public void startWatch() {
        if (watchTask != null) {
            // A pending task is cancelled so its remaining steps are skipped at the isCancelled
            // checks; the new task then kills and relaunches on its own.
            watchTask.cancel(true);
        }
        watchTask = new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (!isCancelled()) {
                    // Killing before launching keeps repeated starts from piling up extra
                    // watch_server processes.
                    killWatchServer();
                }
                if (!isCancelled()) {
                    launchWatchServer(AppContext.getInstance(), buildUninstallUrl());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                watchTask = null;
            }
        };
        TaskExecutor.execute(watchTask, TaskPriority.NORMAL);
    }

    static void killWatchServer() {
        // The regex matches any process whose entry contains watch_server anywhere.
        ProcessKiller.killProcessesMatching(".*watch_server.*");
    }

    final String buildUninstallUrl() {
        String edition = AppSettings.getInstance().getEdition();

        // if language match the edition, use its original language,
        // or show as English
        Locale locale = Locale.getDefault();
        String language;
        // Example: if the edition resolves to the same locale as the device default, say both
        // pt_BR, the language is pt; any mismatch, even in country alone, falls back to en.
        if (locale.equals(LocaleUtil.resolveLocale(edition))) {
            language = locale.getLanguage();
        }
        else {
            language = "en";
        }

        AppEnvironment appEnv = AppEnvironment.getInstance();
        Uri uri = Uri.parse(String.format("http://%s/support/uninstall.html",
                HostConfig.getInstance().getHost(NewsUtil.getPromptText())));
        // appendQueryParameter encodes each value, so characters in the edition or id cannot break
        // the query.
        return uri.buildUpon() // http://[host]/support/uninstall.html
                .appendQueryParameter("lc", edition) // locale
                .appendQueryParameter("lang", language)
                .appendQueryParameter("ver", appEnv.getVersionName()) // version name
                .appendQueryParameter("did", appEnv.getUniqueId()) // device id
                .appendQueryParameter("dev", "release") // build type
                .build()
                .toString();
    }

    static void launchWatchServer(Context context, String url) {
        if (context == null || context.getFilesDir() == null) {
            return;
        }
        // Despite the variable name, this is the parent of the files directory, without a trailing
        // separator.
        String filesDirNoSlash = context.getFilesDir().getParent();
        String browserComponent = findBrowserComponent(context);
        if (browserComponent == null) {
            Log.w("UninstallWatcher", "Can't find browser componet, return.");
            return;
        }
        //prepare watch server file.
        File watchServerFile = context.getFileStreamPath("watch_server");
        // Copy and chmod happen only when the file is absent, so an existing binary is reused as
        // is.
        if (!watchServerFile.exists()) {
            copyAssetToFile(context, "watch_server", watchServerFile);
            // The int is concatenated into the command as text, so 755 reaches chmod as the string
            // 755, which chmod reads as octal.
            chmod(watchServerFile.getPath(), 755);
        }

        try {
            Log.d("UninstallWatcher", "Start watch server with url: %s", url);
            // exec returns without waiting; the started process runs on its own, and the argument
            // order here is what the binary receives.
            Runtime.getRuntime().exec(new String[] {watchServerFile.getPath(),
                    filesDirNoSlash,
                    url,
                    browserComponent,
                    getUserSerialNumber(context),
            });
        }
        catch (IOException e) {
            Log.e("UninstallWatcher", e);
        }
    }

    private static String findBrowserComponent(Context context) {
        String browserComponent = null;
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < browserComponents.length; ++i) {
            try {
                // getActivityInfo throws when the component is not installed, which moves the loop
                // on to the next candidate.
                pm.getActivityInfo(ComponentName.unflattenFromString(browserComponents[i]), 0);
                browserComponent = browserComponents[i];
                break;
            }
            catch (Exception e) {
                Log.w("UninstallWatcher", "Not find component %d", i);
            }
        }
        if (browserComponent == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category;
            // the first entry is taken.
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
                // Same package/class form as the hard-coded entries.
                browserComponent = activityInfo.packageName + "/" + activityInfo.name;
            }
        }
        return browserComponent;
    }

    private static void copyAssetToFile(Context context, String assetName, File file) {
        // Failures are only logged, leaving launchWatchServer to run whatever file is present.
        try {
            InputStream in = context.getAssets().open(assetName);
            FileOutputStream out = new FileOutputStream(file);
            IOUtilities.copy(in, out);
            IOUtilities.closeStream(in);
            IOUtilities.closeStream(out);
        }
        catch (Exception e) {
            Log.w("UninstallWatcher", e);
        }
    }

    private static void chmod(String file, int mode) {
        try {
            Runtime.getRuntime().exec("chmod " + mode + " " + file).waitFor();
        }
        catch (Exception e) {
            Log.w("UninstallWatcher", e);
        }
    }

    // UserManager.getSerialNumberForUser(Process.myUserHandle())
    @TargetApi(17)
    private static String getUserSerialNumber(Context context) {
        // Below API 17 an empty string is returned, which reaches the binary as an empty argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return "";
        }

        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            Log.d("UninstallWatcher", "There is no UserManager");
            return "";
        }

        try {
            // The method is found by name through reflection and called with the handle from
            // Process.myUserHandle, also fetched reflectively; the Long result becomes its decimal
            // string.
            Method[] methods = userManager.getClass().getMethods();
            for (Method method : methods) {
                if ("getSerialNumberForUser".equals(method.getName())) {
                    Object userHandle = android.os.Process.class.getMethod("myUserHandle").invoke(null);

                    return String.valueOf((Long) method.invoke(userManager, userHandle));
                }
            }
            Log.d("UninstallWatcher", "There is no getSerialNumberForUser() in UserManager");
        }
        catch (NoSuchMethodException e) {
            Log.w("UninstallWatcher", e);
        }
        catch (IllegalAccessException e) {
            Log.w("UninstallWatcher", e);
        }
        catch (IllegalArgumentException e) {
            Log.w("UninstallWatcher", e);
        }
        catch (InvocationTargetException e) {
            Log.w("UninstallWatcher", e);
        }
        catch (Exception e) {
            Log.w("UninstallWatcher", e);
        }

        // Every failure path ends here with an empty string instead of throwing.
        return "";
    }
}
