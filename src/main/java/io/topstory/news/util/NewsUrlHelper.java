package io.topstory.news.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.topstory.news.data.TabKind;
import io.topstory.news.subscribe.DetailUrlCommand;

import java.util.List;

/**
 * Helpers for the app's own topstory:// links.
 */
public class NewsUrlHelper {

    /**
     * True for the video tab link and for detail links whose article type is a video kind, e.g.
     * topstory://detail/14/1024.
     */
    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the whole string matches, in any letter case; the video link with a path or query
        // appended falls through to the detail check.
        if ("topstory://video".equalsIgnoreCase(url)) {
            return true;
        }
        if (DetailUrlCommand.isDetailUrl(url)) {
            List<String> pathSegments = Uri.parse(url).getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                String type = pathSegments.get(0);
                return String.valueOf(TabKind.VIDEO.getValue()).equals(type)
                        || String.valueOf(TabKind.NEW_VIDEO.getValue()).equals(type);
            }
        }
        return false;
    }

    /**
     * App Indexing link for a web url of this app: android-app://package/scheme/host/path.
     */
    public static String buildAppLink(Context context, String webUrl) {
        Uri uri = Uri.parse(webUrl);
        StringBuilder builder = new StringBuilder("android-app://");
        builder.append(context.getPackageName()).append('/').append(uri.getScheme()).append('/')
                .append(uri.getHost());
        if (!TextUtils.isEmpty(uri.getPath())) {
            builder.append(uri.getPath());
        }
        return builder.toString();
    }
}
