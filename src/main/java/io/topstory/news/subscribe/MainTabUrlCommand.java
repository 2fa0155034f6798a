package io.topstory.news.subscribe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.topstory.news.MainActivity;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

/**
 * Switch To Main Tab uri: topstory://subscription
 */
public class MainTabUrlCommand extends UrlCommand {
    public MainTabUrlCommand(Context context, String url) {
        super(context, url);
    }

    public static boolean isMainTabUrl(String url) {
        // Exact, case-insensitive match, so a trailing slash or query string fails.
        return "topstory://discovery".equalsIgnoreCase(url) || "topstory://subscription".equalsIgnoreCase(url)
                || "topstory://video".equalsIgnoreCase(url);
    }

    @Override
    public void execute() {
        // Stays -1 if no URL below matches, and is still passed on.
        int tabIndex = -1;
        if ("topstory://discovery".equalsIgnoreCase(url)) {
            TrackUtil.trackScreen("Discovery");
            tabIndex = 3;
        } else if ("topstory://subscription".equalsIgnoreCase(url)) {
            TrackUtil.trackScreen("Subscription");
            tabIndex = 2;
        } else if ("topstory://video".equalsIgnoreCase(url)) {
            tabIndex = 1;
            TrackUtil.trackScreen("Video");
        }
        // The screen is tracked either way. Another screen (a link while the app runs) opens
        // MainActivity again with the link, which switches the tab there.
        if (context instanceof MainActivity) {
            ((MainActivity) context).switchToTab(tabIndex);
        } else {
            NewsUtil.relaunchWithIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
