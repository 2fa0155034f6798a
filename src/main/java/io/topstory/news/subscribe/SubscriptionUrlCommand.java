package io.topstory.news.subscribe;

import android.content.Context;
import android.net.Uri;

import com.lorsania.util.Log;

import io.topstory.news.data.NewsOrigin;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.NewsUtil;

import java.util.List;

/**
 * SubscriptionUrlCommand uri: topstory://subscription/$type/$id
 */
public class SubscriptionUrlCommand extends UrlCommand {

    private int channel;

    public SubscriptionUrlCommand(Context context, String url, int channel) {
        super(context, url);
        this.channel = channel;
    }

    public static boolean isSubscriptionUrl(String url) {
        return url.startsWith("topstory://subscription/");
    }


    @Override
    public void execute() {
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 2) {
            if (url.startsWith("topstory://subscription/query/")) {
                NewsUtil.startSearchSubscription(context, pathSegments.get(1), 1);
            } else {
                try {
                    int sourceType = Integer.valueOf(pathSegments.get(0));
                    int sourceId = Integer.valueOf(pathSegments.get(1));
                    BaseSource source = new BaseSource(sourceId, "", "", "", 0, "", sourceType);
                    // Only the type and id come from the link; the source's other fields are blank
                    // or 0. from is 1 for the discovery channel and 4 for every other channel.
                    int from = channel == NewsOrigin.DISCOVERY.getValue() ? 1 : 4;
                    NewsUtil.startSubscribedListWithFeature(context, source, from);
                } catch (NumberFormatException e) {
                    Log.w("SubscriptionUrlCommand", "parse parameter fail", e);
                }
            }
        }
    }
}
