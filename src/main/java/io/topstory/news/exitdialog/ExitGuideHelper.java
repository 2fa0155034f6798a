/*
 * Keeps a process-wide list of exit news items, fills it from an asynchronous request and shows it
 * in an exit dialog. requestExitNews empties the list and asks ExitNewsRequestWrapper for data. A
 * successful JSON reply is parsed through ExitNewsItem and appended to the list. When the
 * exit-guide setting is on, showExitGuide drops items without a first image, samples up to ten at
 * random and opens ExitDialog with them. It must run after the reply has arrived; otherwise the
 * list is still empty and nothing is shown.
 */
package io.topstory.news.exitdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorsania.util.Log;

import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.News;
import io.topstory.news.exitguide.model.ExitNewsItem;
import io.topstory.news.settings.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit dialog helper.
 * Loads exit news and show exit dialog.
 */
public class ExitGuideHelper {

    private static List<ExitNewsItem> exitNewsList = new ArrayList<>();

    public static void requestExitNews() {
        Log.d(ExitGuideHelper.class.getSimpleName(), "requestExitNewsList");
        // Clearing first means an error reply leaves the list empty, so no dialog can appear until
        // a later request succeeds.
        exitNewsList.clear();
        new ExitNewsRequestWrapper().fetchExitNews(new SimpleJsonCallback() {
            @Override
            public void onRequestError(int requestID, String message) {
                Log.d(ExitGuideHelper.class.getSimpleName(), "requestExitNewsList onFailure");
            }

            @Override
            public void onJsonSuccess(int requestID, JSONObject jsonObject) {
                Log.d(ExitGuideHelper.class.getSimpleName(), "requestExitNewsList onSuccess:%s", jsonObject);
                appendExitNews(jsonObject);
            }
        });
    }

    /**
     * If parsing throws JSONException, the trace is printed and nothing is appended, so a
     * malformed reply leaves the list unchanged.
     */
    static void appendExitNews(JSONObject jsonObject) {
        List<ExitNewsItem> newsList = null;
        try {
            newsList = ExitNewsItem.parseExitNewsList(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newsList != null) {
            exitNewsList.addAll(newsList);
        }
    }

    /**
     * Pruning changes the shared list itself, so dropped items stay gone for later calls. Returns
     * null when fewer than three usable items remain, and showExitGuide then returns false.
     */
    public static List<ExitNewsItem> getRandomExitNews() {
        removeEmptyExitNews();
        return sampleExitNews(exitNewsList);
    }

    /**
     * Remove news that have no cover image
     */
    private static void removeEmptyExitNews() {
        Iterator<ExitNewsItem> iterator = exitNewsList.iterator();
        while (iterator.hasNext()) {
            ExitNewsItem item = iterator.next();
            News news = item.getNews();
            if (TextUtils.isEmpty(news.getFirstImage())) {
                iterator.remove();
            }
        }
    }

    private static List<ExitNewsItem> sampleExitNews(List<ExitNewsItem> list) {
        List<ExitNewsItem> result = null;
        if (list != null && list.size() >= 3) {
            result = new ArrayList<>();
            int size = list.size();

            // Caps the sample at ten. With 5 items, all 5 come back in random order; with 25
            // items, 10 distinct ones come back.
            int itemNum = Math.min(10, size);

            for (int i = 0; i < itemNum; i++) {
                ExitNewsItem item = list.get(new Random().nextInt(size));

                // contains relies on equals, which ExitNewsItem does not override, so items are
                // compared by reference. i-- repeats this iteration with a fresh random draw.
                if (result.contains(item)) {
                    i--;
                } else {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public static boolean showExitGuide(Activity context, DialogInterface.OnCancelListener cancelListener) {
        boolean isShow = false;
        if (AppSettings.getInstance().isExitGuide()) {
            List<ExitNewsItem> list = getRandomExitNews();
            if (list != null) {
                ExitDialog dialog = new ExitDialog(context, list);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
                isShow = true;
            }
        }
        return isShow;
    }
}
