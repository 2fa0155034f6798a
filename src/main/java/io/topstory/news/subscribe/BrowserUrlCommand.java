/*
 * Opens a link that matched no app-link or web-host rule through NewsUtil.startWebPage.
 */
package io.topstory.news.subscribe;

import android.content.Context;

import io.topstory.news.util.NewsUtil;

public class BrowserUrlCommand extends UrlCommand {

    public BrowserUrlCommand(Context context, String url) {
        super(context, url);
    }

    @Override
    public void execute() {
        NewsUtil.startWebPage(context, url, null);
    }
}
