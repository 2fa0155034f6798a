/*
 * Singleton that builds the check-status URL for the current app key and sends the request through
 * the client shared by ApiClient. The caller's callback is passed straight to executeRequest.
 */
package io.topstory.news.checkstatus;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.i;

import io.topstory.news.ConfigProxy;
import io.topstory.news.common.ApiClient;

public class CheckStatusRequest extends ApiClient {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static CheckStatusRequest instance = new CheckStatusRequest();
    final private ae requestClient;

    public static CheckStatusRequest getInstance() {
        return instance;
    }

    private CheckStatusRequest() {
        requestClient = ApiClient.getClient();
    }

    public void checkStatus(i callback) {
        // Always sent with normal priority.
        sendRequest(false, callback);
    }

    private void sendRequest(boolean highPriority, i callback) {
        final String appKey = ApiClient.getAppKey();
        Uri.Builder builder = Uri.parse(getCheckStatusUrl(appKey)).buildUpon();
        if (!TextUtils.isEmpty(appKey)) {
            builder.appendQueryParameter("lc", appKey);
        }
        String requestUrl = builder.build().toString();
        Log.d("CheckStatusRequestWrapper", "request check status url: %s", requestUrl);

        ag request = new ah().a(requestUrl).a();

        executeRequest(requestClient, highPriority, request, callback);
    }

    private static String getHost() {
        return "http://" + ConfigProxy.getInstance().getServerHost();
    }

    private static String getCheckStatusUrl(String appkey) {
        return getHost() + String.format("/check-status/check-%s.html", appkey);
    }
}
