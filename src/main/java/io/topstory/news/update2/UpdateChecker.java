/*
 * Asks the server whether a newer app build exists. It builds the check_update URL with the OS
 * name, SDK level, network type and the shared common parameters, then logs it. It sends the
 * request asynchronously through getClient, and the caller's SimpleJsonCallback receives the JSON
 * reply or the error.
 */
package io.topstory.news.update2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

public class UpdateChecker extends ApiClient {
    public void checkUpdate(Context context, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/check_update.json").buildUpon();
        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("osv", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("nt", NetworkUtils.getNetworkType(context));
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();
        Log.d("CheckUpdateRequestWrapper", "check new version: %s", url);
        ag request = new ah().a(url).a();
        getClient().a(request).a(callback);
    }
}
