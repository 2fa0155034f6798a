package io.topstory.news.subscribe;

import android.content.Context;
import android.net.Uri;

import io.topstory.news.config2.HostConfig;
import io.topstory.news.util.NewsUtil;

public class WebUrlCommand extends UrlCommand {

    private int channel;

    public WebUrlCommand(Context context, String url, int channel) {
        super(context, url);
        this.channel = channel;
    }

    public static boolean isWebUrl(String url) {
        // Substring test anywhere in the URL, not a host comparison, so the host appearing in a
        // path or query also matches.
        return url.contains(HostConfig.getInstance().getDefaultHost());
    }

    @Override
    public void execute() {
        Uri uri = Uri.parse(url);
        NewsUtil.openUri(context, uri, channel);
    }
}
