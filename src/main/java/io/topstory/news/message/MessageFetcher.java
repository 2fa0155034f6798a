/*
 * Lazily created singleton that asks the message server for the newest message time. The
 * constructor builds the base URL once from a string resource and a configured host. fetch adds
 * the query through MessageUrlBuilder and maps the HTTP status to a parsed message, null, or a
 * thrown exception.
 */
package io.topstory.news.message;

import com.lorsania.Network.HttpRequest;
import com.lorsania.Network.HttpResponse;
import com.lorsania.Network.HttpUtils;

import io.topstory.news.AppContext;
import io.topstory.news.config2.HostConfig;

import io.topstory.now.R;

import javax.net.ssl.HttpsURLConnection;

public class MessageFetcher {
    private MessageUrlBuilder urlBuilder;
    private static MessageFetcher instance;

    public static synchronized MessageFetcher getInstance() {
        if (instance == null) {
            instance = new MessageFetcher();
        }
        return instance;
    }

    private MessageFetcher() {
        // The host configured under "recordInstalledHost" fills the resource's format placeholder.
        String url = String.format(AppContext.getInstance().getString(R.string.message_service_host)
                , HostConfig.getInstance().getHost("recordInstalledHost"));
        urlBuilder = new MessageUrlBuilder(url);
    }

    public PushMessage2 fetch(long lastMessageTime) throws Exception {
        final String url = urlBuilder.buildUrl(lastMessageTime);
        HttpResponse response = new HttpRequest(url).setTag("Push").send().getResponse();
        // The status is read straight from the returned response, so the caller gets its result on
        // its own thread.
        int status = response.response.getStatusCode();
        // 200 parses the body, which gives null if the body is empty. 304 returns null to mean
        // nothing new. Any other status throws, and C2DMService counts that as a finished check.
        if (HttpsURLConnection.HTTP_OK == status) {
            return PushMessage2.parse(HttpUtils.readBody(response.body));
        } else if (HttpsURLConnection.HTTP_NOT_MODIFIED == status) {
            return null;
        } else {
            throw new Exception();
        }
    }
}
