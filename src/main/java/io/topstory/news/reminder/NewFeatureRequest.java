/*
 * Requests the reminder notification from the server: the endpoint is joined to the base URL, the
 * user token is added as the from parameter, common parameters follow, and the reply goes to the
 * given callback. getType reads the reply's type field.
 */
package io.topstory.news.reminder;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

import org.json.JSONObject;

public class NewFeatureRequest extends ApiClient {
    public static final int TYPE_SUBSCRIPTION = 1;
    public static final int TYPE_IMPORTANT = 2;

    public static int getType(JSONObject json) {
        // Null or an empty object gives 0, matching neither type constant; a missing type field
        // also gives 0.
        if (json == null || json.length() == 0) {
            return 0;
        }
        return json.optInt("type");
    }

    public void fetch(final SimpleJsonCallback callback) {
        String url = getBaseUrl() + "/api/infostream/notification.json";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("from", getUserToken());
        appendCommonParams(builder, getAppKey());
        url = builder.build().toString();

        ag request = new ah().a(url).a();
        getClient().a(request).a(callback);

        Log.d("NewFeatureRequestWrapper", "request : %s", request.toString());
    }
}
