/*
 * Keeps a static stack of page names that models the user's path, pairing each page end with the
 * next page start and passing the previous page along as last_page. switchPage pushes the new page
 * and then pops the old current one; pushPage and popPage can also be called directly. The start
 * and end hooks return early when the cloud test flag, read once at class load, is off.
 */
package io.topstory.news.util;

import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * User Path Tracker
 */
public class UserPathTracker {
    private static boolean enabled = LocalizationConfig.getInstance().isCloudTestEnabled();

    private static Stack<String> pageStack = new Stack<>();

    private static String currentPage;

    public static void switchPage(String page) {
        // Empty names and repeats of the current page are ignored, so switching to the same page
        // twice sends no start or end.
        if (TextUtils.isEmpty(page) || TextUtils.equals(page, currentPage)) {
            return;
        }

        // Pushing first ends the old top and starts the new page with the old top as last_page.
        // Popping the old page afterwards finds it below the top, so it is only removed from the
        // stack and no further start or end is sent.
        pushPage(page);
        popPage(currentPage);
        currentPage = page;
    }

    public static void pushPage(String pageName) {
        Map<String, String> params = new HashMap<>();

        if (!pageStack.empty()) {
            String lastPageName = pageStack.peek();
            endPageTrack(lastPageName);

            Log.d("TrackUserPathHelper", "end page:%s", lastPageName);

            params.put("last_page", lastPageName);
        }

        startPageTrack(pageName, params, true);

        Log.d("TrackUserPathHelper", "start page:%s, params:%s", pageName, mapToString(params));

        pageStack.push(pageName);
    }

    public static void popPage(String pageName) {
        if (pageStack.empty()) {
            return;
        }

        if (StringUtils.equalsText(pageStack.peek(), pageName)) {
            pageStack.pop();
        } else {
            // A page that is not on top is dropped without sending any end or start; Stack.remove
            // removes only its first occurrence.
            pageStack.remove(pageName);
            return;
        }

        endPageTrack(pageName);
        Log.d("TrackUserPathHelper", "end page:%s", pageName);

        Map<String, String> params = new HashMap<>();
        params.put("last_page", pageName);

        if (!pageStack.empty()) {
            String nextPage = pageStack.peek();
            startPageTrack(nextPage, params, true);
            Log.d("TrackUserPathHelper", "start page:%s, params:%s", nextPage, mapToString(params));
        }
    }

    /**
     * Collapses the stack to its bottom page and its current top; when the stack holds one page,
     * the result holds that page twice.
     */
    public static void keepFirstAndTop() {
        if (pageStack.size() > 0) {
            String top = pageStack.peek();
            String first = pageStack.firstElement();
            pageStack.clear();
            pageStack.push(first);
            pageStack.push(top);
        }
    }

    public static void clearPages() {
        pageStack.clear();
        currentPage = null;
    }

    private static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        sb.append("}");
        return sb.toString();
    }

    private static void endPageTrack(String pageName) {
        if (!enabled) {
            return;
        }
    }

    private static void startPageTrack(String label, Map<String, String> params, boolean validationCheckEnabled) {
        if (!enabled) {
            return;
        }
    }
}
