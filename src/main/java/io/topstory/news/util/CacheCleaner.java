/*
 * Measures and empties the app's on-disk caches, and offers a confirm-then-progress dialog flow
 * for clearing them. Six size getters and six matching clear methods cover the same locations.
 * getCacheSize sums the getters, and runCleanTask runs the clear methods on a background task.
 * createClearCacheDialog builds the confirmation dialog. On confirm it swaps in a progress dialog
 * and runs the clean. When the clean finishes it dismisses the progress dialog and runs the
 * caller's runnable. Shared helpers walk directories, optionally keeping only entries whose names
 * start with a given prefix.
 */
package io.topstory.news.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppEnvironment;
import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.io.File;
import java.io.FilenameFilter;

public class CacheCleaner {
    public static String getCacheSize() {
        // These are the same locations the clear methods empty, so the size shown matches what a
        // clean removes.
        long size = getMainCacheSize() + getChannelCacheSize() + getImageCacheSize()
                + getSubscriptionCacheSize()+getWebCacheSize()+getSplashCacheSize();
        return NewsUtil.formatFileSize(size);
    }

    /**
     * Runs every clear step in sequence on the TaskExecutor at NORMAL priority, then hands
     * runnable to TaskRunner's handler.
     */
    private static void runCleanTask(final Runnable runnable) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                clearMainCache();
                clearChannelCache();
                clearImageCache();
                clearSubscriptionCache();
                clearWebCache();
                clearSplashCache();
                // A fast clean still waits a full second before the callback, so the progress
                // dialog stays visible. If clearing ends at 300 ms, the callback runs near 1300
                // ms. A clean that takes 1500 ms posts the callback at once.
                if (System.currentTimeMillis() - startTime < 1000) {
                    TaskRunner.getHandler().postDelayed(runnable, 1000);
                } else {
                    TaskRunner.getHandler().post(runnable);
                }
            }
        }, TaskPriority.NORMAL);

    }

    /**
     * 新闻详情页和图片缓存的大小
     */
    private static long getMainCacheSize(){
        long size = 0;
        size += getFileSize(AppEnvironment.getInstance().getNewsDetailDir());
        // The image loader's disk cache directory is counted here, but clearMainCache empties it
        // through the loader rather than by deleting files.
        size += getFileSize(ImageLoaderHelper.getImageLoader().getDiskCache().getDirectory());
        return size;
    }

    private static long getChannelCacheSize() {
        return getFileSize(AppEnvironment.getInstance().getSilentApkDir());
    }

    /**
     * 搜索关键词缓存的大小
     */
    private static long getImageCacheSize() {
        long size = 0;
        size += getFileSize(AppEnvironment.getInstance().getNewsSearchUserKeywordFile());
        size += getFileSize(AppEnvironment.getInstance().getNewsSearchHotKeywordFile());
        return size;
    }

    /**
     * 订阅源相关
     */
    private static long getSubscriptionCacheSize(){
        long size = 0;
        size += getFileSize(AppEnvironment.getInstance().getSubscriptionSourceDir());
        // Only entries in the data directory whose names begin with subscription_sources_ are
        // counted, matching the deleteFiles call in clearSubscriptionCache.
        size += getFileSize(AppEnvironment.getInstance().getDataDir(),"subscription_sources_");
        size += getFileSize(AppEnvironment.getInstance().getSubscriptionCategoryFile());
        return size;
    }

    /**
     * 订阅源新闻相关
     */
    private static long getWebCacheSize() {
        long size = 0;
        size += getFileSize(AppEnvironment.getInstance().getSubscriptionSourceNewsFile());
        size += getFileSize(AppEnvironment.getInstance().getSubscribedSourceNewsFile());
        return size;
    }

    /**
     * splash 缓存
     */
    private static long getSplashCacheSize(){
        long size = 0;
        size += getFileSize(AppEnvironment.getInstance().getSplashImageDir(),"splash_screen_");
        return size;
    }

    static void clearMainCache() {
        deleteFile(AppEnvironment.getInstance().getNewsDetailDir());
        // The image loader's disk cache is emptied through the loader itself; it is the
        // counterpart of the directory measured in getMainCacheSize.
        ImageLoaderHelper.getImageLoader().clearDiskCache();
    }

    static void clearChannelCache() {
        deleteFile(AppEnvironment.getInstance().getSilentApkDir());
    }

    static void clearImageCache() {
        deleteFile(AppEnvironment.getInstance().getNewsSearchUserKeywordFile());
        deleteFile(AppEnvironment.getInstance().getNewsSearchHotKeywordFile());
    }

    /**
     * 订阅源
     */
    static void clearSubscriptionCache(){
        deleteFile(AppEnvironment.getInstance().getSubscriptionSourceDir());
        deleteFiles(AppEnvironment.getInstance().getDataDir(),
                "subscription_sources_");
        deleteFile(AppEnvironment.getInstance().getSubscriptionCategoryFile());
    }

    /**
     * 订阅源新闻
     */
    static void clearWebCache(){
        deleteFile(AppEnvironment.getInstance().getSubscriptionSourceNewsFile());
        deleteFile(AppEnvironment.getInstance().getSubscribedSourceNewsFile());
    }

    /**
     * splash
     */
    static void clearSplashCache(){
        deleteFiles(AppEnvironment.getInstance().getSplashImageDir(), "splash_screen_");
    }

    /**
     * Returns the size of a single file, or of everything under a directory walked recursively.
     * Null or missing paths count as 0.
     */
    private static long getFileSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        long size = 0;
        if (dir.isDirectory()){
            return getFileSize(dir,null);
        }else{
            size = dir.length();
        }
        return size;
    }

    /**
     * Sums file lengths under dir. With a null or empty prefix every entry is taken; otherwise
     * only entries whose names start with the prefix. The recursion reuses the prefix, so a
     * subdirectory is entered only if its own name has it too. With prefix splash_screen_, a file
     * splash_screen_1.png counts, but a folder named images is skipped along with all its content.
     */
    private static long getFileSize(final File dir,final String prefix){
        if (dir == null || !dir.exists()) return 0;
        long fileSize = 0;
        final boolean onlyDirectoryFilename = TextUtils.isEmpty(prefix);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                // The parent passed in is the directory being listed, so in practice only the name
                // test decides.
                return onlyDirectoryFilename
                        || (filename.startsWith(prefix) && parent.getAbsolutePath().equals(dir.getAbsolutePath()));
            }
        });
        for (File file : files) {
            if (file.isDirectory()) {
                fileSize += getFileSize(file,prefix);
            } else {
                fileSize += file.length();
            }
        }
        return fileSize;
    }

    /**
     * Deletes a single file, or every file under a directory; the directories themselves are left
     * in place.
     */
    private static void deleteFile(File dir) {
        if (dir == null || !dir.exists()) return;
        if (dir.isDirectory()) {
            deleteFiles(dir, null);
        } else {
            dir.delete();
        }
    }

    /**
     * Uses the same filter and recursion as getFileSize(File, String), so a clean targets exactly
     * what the size count included. Only regular files are deleted, and the result of delete is
     * not checked.
     */
    private static void deleteFiles(final File dir, final String prefix) {
        if (dir == null || !dir.exists()) return;
        final boolean onlyDirectoryFilename = TextUtils.isEmpty(prefix);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                return onlyDirectoryFilename
                        || (filename.startsWith(prefix) && parent.getAbsolutePath().equals(dir.getAbsolutePath()));
            }
        });
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file, prefix);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Builds the confirmation dialog but does not show it. runnable may be null; when given, it
     * runs on TaskRunner's handler after the clean completes and the progress dialog is dismissed.
     */
    public static PopupDialog createClearCacheDialog(final Context context, final Runnable runnable) {
        TextView view = new TextView(context);
        view.setTextColor(NightModeUtils.getThemeColor(context, R.color.color_303030));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen
                .dialog_text_size));
        view.setGravity(Gravity.LEFT);
        view.setMaxLines(3);
        view.setText(context.getString(R.string.setting_category_dialog_tips));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int paddingTopBottom = context.getResources().getDimensionPixelSize(R.dimen.setting_management_padding_top);
        view.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        final PopupDialog dialog = new PopupDialog(context);
        dialog.setTitle(R.string.setting_category_dialog_title);
        dialog.setContentView(view);
        dialog.setNegativeText(context.getString(R.string.alert_dialog_button_cancel));
        dialog.setPositiveText(context.getString(R.string.alert_dialog_sure));
        dialog.setBottomDividerVisibility(View.VISIBLE);
        dialog.setButtonListener(new ButtonClickListener() {
            @Override
            public void onPositiveClick() {
                // The confirmation dialog closes first. Then the progress dialog is shown and
                // stays up until the runCleanTask callback dismisses it.
                dialog.dismiss();
                final PopupDialog progressDialog = createProgressDialog(context);
                progressDialog.show();
                CacheCleaner.runCleanTask(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Lays out a spinner above the loading text. The body, button bar and footer are hidden, so
     * the dialog has no buttons of its own; the clean callback in createClearCacheDialog dismisses
     * it.
     */
    private static PopupDialog createProgressDialog(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(NightModeUtils.getThemeColor(context, R.color.color_303030));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen
                .dialog_text_size));
        view.setGravity(Gravity.LEFT);
        view.setText(context.getString(R.string.clear_cache_loading));
        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.setting_clear_cache_dialog_progress_padding);
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The same padding spaces the spinner above and below and the text below.
        progressBarLayoutParams.bottomMargin = padding;
        progressBarLayoutParams.topMargin = padding;
        container.addView(progressBar, progressBarLayoutParams);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textLayoutParams.bottomMargin = padding;
        container.addView(view, textLayoutParams);

        PopupDialog dialog = new PopupDialog(context);
        dialog.setBodyVisibility(View.GONE);
        dialog.setContentView(container);
        dialog.setButtonBarVisibility(View.GONE);
        dialog.setFooterVisibility(View.GONE);
        return dialog;
    }
}
