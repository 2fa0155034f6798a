package io.topstory.news.subscribe;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

import io.topstory.news.config2.HostConfig;
import io.topstory.news.util.NewsUtil;

public class WebUrlCommand extends UrlCommand {

    private int channel;

    public WebUrlCommand(Context context, String url, int channel) {
        super(context, url);
        this.channel = channel;
    }

    public static boolean isWebUrl(String url) {
        // Compares the parsed host (or authority) of the URL with the default host, so the host
        // appearing in a path or query does not match.
        String defaultHost = HostConfig.getInstance().getDefaultHost().toLowerCase(Locale.US);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String authority = uri.getAuthority();
        return host.equals(defaultHost) || host.endsWith("." + defaultHost)
                || (authority != null && authority.toLowerCase(Locale.US).equals(defaultHost));
    }

    @Override
    public void execute() {
        Uri uri = Uri.parse(url);
        NewsUtil.openUri(context, uri, channel);
    }
}
