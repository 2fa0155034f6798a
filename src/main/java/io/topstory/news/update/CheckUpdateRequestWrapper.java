/*
 * Builds the update-check URL from the base URL plus OS name, SDK level and network type query
 * parameters. It then appends the shared parameters with the app key, logs the final URL and
 * passes it with the caller's callback through getClient().
 */
package io.topstory.news.update;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

/**
 * request to ask update info
 * 向服务器请求更新信息。
 */
public class CheckUpdateRequestWrapper extends ApiClient {

    public void checkNewVersion(Context context, SimpleJsonCallback callback) {
        Uri uri = Uri.parse(getBaseUrl() + "/api/infostream/secret_download.json");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("osv", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("nt", NetworkUtils.getNetworkType(context));

        // Common parameters are appended after the three device parameters, so they follow them in
        // the query string.
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();
        Log.d("CheckUpdateRequestWrapper", "check new version: %s", url);

        ag request = new ah().a(url).a();
        getClient().a(request).a(callback);
    }
}
