/*
 * Builds the exit-news ranking URL from ApiClient's base URL and appends the user token, the
 * EXIT_GUIDE origin value and the app key as query parameters. It then logs the URL and hands a
 * request for it, with the given callback, to getClient().
 */
package io.topstory.news.exitdialog;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;

public class ExitNewsRequestWrapper extends ApiClient {

    public void fetchExitNews(SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/sign_out_ranks.json")
                .buildUpon();
        appendSignParams(builder, getUserToken(), getAppKey());
        String url = builder.build().toString();
        Log.d("ExitNewsRequestWrapper", "Request exit news : %s", url);

        ag request = new ah().a(url).a();
        getClient().a(request).a(callback);
    }

    private static void appendSignParams(Uri.Builder builder, String userToken, String appKey) {
        appendQueryParams(builder, userToken, NewsOrigin.EXIT_GUIDE.getValue(), appKey);
    }
}
