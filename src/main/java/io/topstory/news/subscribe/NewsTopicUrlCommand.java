/*
 * Opens the topic screen for a topic link whose first path segment is the topic id. It passes a
 * News holding that id and the current language tag as the "news" extra.
 */
package io.topstory.news.subscribe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorsania.util.Log;

import io.topstory.news.NewsTopicActivity;
import io.topstory.news.data.News;
import io.topstory.news.util.NewsUtil;

import java.util.List;

/**
 * Open News Topic uri: topstory://topic/$id
 */
public class NewsTopicUrlCommand extends UrlCommand {
    public NewsTopicUrlCommand(Context context, String url) {
        super(context, url);
    }

    public static boolean isTopicUrl(String url) {
        return url.startsWith("topstory://topic/");
    }

    public static long parseTopicId(String url) {
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        long id = 0;
        if (pathSegments != null && pathSegments.size() >= 1) {
            try {
                id = Long.valueOf(pathSegments.get(0));
            } catch (NumberFormatException e) {
                Log.w("NewsTopicUrlCommand", "parse parameter fail", e);
            }
        }
        return id;
    }

    @Override
    public void execute() {
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 1) {
            try {
                // A non-numeric id is caught below and logged, so no screen is started.
                long topicId = Long.valueOf(pathSegments.get(0));
                Intent intent = new Intent(context, NewsTopicActivity.class);
                intent.putExtra("news", new News(topicId, NewsUtil.getLanguageTag()));
                context.startActivity(intent);
            } catch (NumberFormatException e) {
                Log.w("NewsTopicUrlCommand", "parse parameter fail", e);
            }
        }
    }
}
