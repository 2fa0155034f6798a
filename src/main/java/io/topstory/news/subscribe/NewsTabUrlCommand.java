/*
 * Opens a news channel from a tab link whose single path segment is the channel id. Inside
 * MainActivity the channel opens directly; in any other context the app is relaunched with a VIEW
 * intent for the same link.
 */
package io.topstory.news.subscribe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorsania.util.Log;

import io.topstory.news.MainActivity;
import io.topstory.news.NewsTabManager;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.util.NewsUtil;

import java.util.List;

/**
 * Open News(Category) Tab uri: topstory://tab/$id
 */
public class NewsTabUrlCommand extends UrlCommand {
    /**
     * Holds the channel value passed in by UrlCommand.create; here only its equality with
     * NEW_FEATURE_DIALOG matters.
     */
    private int tabType;

    public NewsTabUrlCommand(Context context, String url, int tabType) {
        super(context, url);
        this.tabType = tabType;
    }

    public static boolean isTabUrl(String url) {
        return url.startsWith("topstory://tab/");
    }

    @Override
    public void execute() {
        Integer tabId = parseTabId();
        if (tabId != null) {
            // A link from the new-feature dialog must first promote its tab; if promoteTab returns
            // false, nothing opens.
            if (tabType == NewsOrigin.NEW_FEATURE_DIALOG.getValue() && !NewsTabManager.promoteTab(tabId)) {
                return;
            }
            if (context instanceof MainActivity) {
                ((MainActivity) context).openNewsChannel(tabId);
            } else {
                // another screen (a link while the app runs) opens MainActivity again with the link
                NewsUtil.relaunchWithIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    private Integer parseTabId() {
        Integer id = null;
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 1) {
            try {
                id = Integer.valueOf(pathSegments.get(0));
            } catch (NumberFormatException e) {
                Log.w("NewsTabUrlCommand", "parse tab id fail", e);
            }
        }
        return id;
    }
}
