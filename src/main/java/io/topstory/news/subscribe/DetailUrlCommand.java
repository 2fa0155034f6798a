/*
 * Opens an article from a detail link whose first path segment is the article type and whose
 * second is its id. execute builds a bare News holding only the id, the current language tag and
 * the type. It then starts the detail screen with the channel and discovery source given at
 * construction.
 */
package io.topstory.news.subscribe;

import android.content.Context;
import android.net.Uri;

import com.lorsania.util.Log;

import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.News;
import io.topstory.news.util.NewsUtil;

import java.util.List;

/**
 * Detail uri: topstory://detail/$ArticleType/$ArticleId
 */
public class DetailUrlCommand extends UrlCommand {
    private int channel;
    private DiscoveryType source;

    public DetailUrlCommand(Context context, String url, int channel, DiscoveryType source) {
        super(context, url);
        this.channel = channel;
        this.source = source;
    }

    public static boolean isDetailUrl(String url) {
        return url.startsWith("topstory://detail/");
    }

    public static long parseDetailId(String url) {
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        long id = 0;
        if (pathSegments != null && pathSegments.size() >= 2) {
            try {
                id = Long.valueOf(pathSegments.get(1));
            } catch (NumberFormatException e) {
                Log.w("DetailUrlCommand", "parse parameter fail", e);
            }
        }
        return id;
    }

    @Override
    public void execute() {
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 2) {
            try {
                // Both segments must be numbers. If either fails to parse, the warning is logged
                // and no screen opens.
                int articleType = Integer.valueOf(pathSegments.get(0));
                long articleId = Long.valueOf(pathSegments.get(1));
                News news = new News(articleId, NewsUtil.getLanguageTag());
                news.setType(articleType);
                NewsUtil.startNewsDetailWithEntry(context, news, channel, source);
            } catch (NumberFormatException e) {
                Log.w("DetailUrlCommand", "parse parameter fail", e);
            }
        }
    }
}
