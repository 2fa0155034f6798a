/*
 * Base for API classes. It holds one lazily built HTTP client shared by the whole process, plus
 * helpers that build request URLs from the app configuration and run requests either inline or
 * asynchronously. Subclasses get the client from getClient, build a Uri from getBaseUrl and the
 * query helpers, and pass the request and a callback to executeRequest.
 */
package io.topstory.news.common;

import android.net.Uri;
import android.text.TextUtils;

import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.d.a.ad;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.aj;
import com.d.a.i;

import io.topstory.news.AppInfo;
import io.topstory.news.ConfigProxy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Base class for API implementation with HTTP client.
 */
public class ApiClient {
    /**
     * volatile is what lets the double-checked locking in getClient publish the field safely to
     * other threads.
     */
    static volatile ae client;
    public static final ad JSON_MEDIA_TYPE = ad.a("application/json; charset=utf-8");

    public static ae getClient() {
        if (client == null) {
            synchronized (ApiClient.class) {
                // Checked again under the class lock, so threads that both passed the first check
                // create only one client.
                if (client == null) {
                    client = new ae();
                    client.a(10, TimeUnit.SECONDS);
                    client.b(10, TimeUnit.SECONDS);
                }
            }
        }
        return client;
    }

    /**
     * Runs on TaskExecutor at normal priority. It reads the field directly instead of calling
     * getClient, so the message is passed on only if a client already exists and is dropped
     * otherwise.
     */
    public void postToMainThread(final Object message) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.a(message);
                }
            }
        }, TaskPriority.NORMAL);
    }

    protected static String getAppKey() {
        return ConfigProxy.getAppInfo().getAppKey();
    }

    protected static String getBaseUrl() {
        return "http://" + ConfigProxy.getAppInfo().getHost();
    }

    /**
     * feature is added only when positive: 0 leaves it out, while 3 adds feature=3. The common
     * device and app parameters always follow.
     */
    protected static void appendQueryParams(Uri.Builder builder, String fromType, int feature, String lc) {
        builder.appendQueryParameter("from", fromType);
        if (feature > 0) {
            builder.appendQueryParameter("feature", String.valueOf(feature));
        }
        appendCommonParams(builder, lc);
    }

    protected static void appendCommonParams(Uri.Builder builder, String lc) {
        AppInfo info = ConfigProxy.getAppInfo();
        builder.appendQueryParameter("did", info.getDeviceId());
        builder.appendQueryParameter("pn", info.getPackageName());
        builder.appendQueryParameter("appvc", String.valueOf(info.getVersionCode()));
        builder.appendQueryParameter("chn", info.getChannel());
        // lc is left out when it is null or empty.
        if (!TextUtils.isEmpty(lc)) {
            builder.appendQueryParameter("lc", lc);
        }
    }

    protected static String getUserToken() {
        return ConfigProxy.getAppInfo().getTokenHolder().getValue();
    }

    protected static String getUserId() {
        return ConfigProxy.getAppInfo().getUserIdHolder().getValue();
    }

    /**
     * On the sync path, a response goes to callback.a(response) and an IOException goes to
     * callback.a(request, e), the two methods RequestCallback implements. The async path hands the
     * callback over instead of calling it here.
     */
    protected static void executeRequest(ae client, boolean sync, ag request, i callback) {
        if (sync) { // Runs the call on the current thread.
            try {
                aj response = client.a(request).a();
                callback.a(response);
            } catch (IOException e) {
                callback.a(request, e);
            }
        } else {
            client.a(request).a(callback);
        }
    }
}
