package io.topstory.news.subscribe;

import android.content.Context;
import android.text.TextUtils;

import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.NewsOrigin;

public abstract class UrlCommand {
    /**
     * Subclasses in this package read these fields directly; both stay null under the no-argument
     * constructor, as in EmptyUrlCommand.
     */
    Context context;
    String url;

    public UrlCommand() {
    }

    public UrlCommand(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static UrlCommand create(Context context, String url, int channel) {
        return create(context, url, channel, DiscoveryType.UNKNOW);
    }

    public static UrlCommand create(Context context, String url, int channel, DiscoveryType discoveryType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new EmptyUrlCommand();
        }
        if (url.startsWith("topstory://")) {
            if (MainTabUrlCommand.isMainTabUrl(url)) {
                return new MainTabUrlCommand(context, url);
            } else if (NewsTabUrlCommand.isTabUrl(url)) {
                return new NewsTabUrlCommand(context, url, channel);
            } else if (DetailUrlCommand.isDetailUrl(url)) {
                return new DetailUrlCommand(context, url, channel, discoveryType);
            } else if (SubscriptionUrlCommand.isSubscriptionUrl(url)) {
                return new SubscriptionUrlCommand(context, url, channel);
            } else if (NewsTopicUrlCommand.isTopicUrl(url)) {
                return new NewsTopicUrlCommand(context, url);
            } else if (CategoryUrlCommand.isCategoryUrl(url)) {
                return new CategoryUrlCommand(context, url);
            } else {
                return new EmptyUrlCommand();
            }
        } else if (WebUrlCommand.isWebUrl(url)) {
            return new WebUrlCommand(context, url, channel);
        } else {
            return new BrowserUrlCommand(context, url);
        }
    }

    /**
     * Push variant: only detail and topic app links are honoured, detail links get the PUSH
     * channel, and every non-app link becomes a WebUrlCommand with no host check.
     */
    public static UrlCommand create(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new EmptyUrlCommand();
        }

        if (url.startsWith("topstory://")) {
            if (DetailUrlCommand.isDetailUrl(url)) {
                return new DetailUrlCommand(context, url, NewsOrigin.PUSH.getValue(), DiscoveryType.UNKNOW);
            } else if (NewsTopicUrlCommand.isTopicUrl(url)) {
                return new NewsTopicUrlCommand(context, url);
            } else {
                return new EmptyUrlCommand();
            }
        } else {
            return new WebUrlCommand(context, url, NewsOrigin.PUSH.getValue());
        }
    }

    public static long getIdFromUrl(String url) {
        long id = 0;
        if (!TextUtils.isEmpty(url)) {
            if (DetailUrlCommand.isDetailUrl(url)) {
                id = DetailUrlCommand.parseDetailId(url);
            } else if (NewsTopicUrlCommand.isTopicUrl(url)) {
                id = NewsTopicUrlCommand.parseTopicId(url);
            }
        }
        return id;
    }

    public abstract void execute();
}
