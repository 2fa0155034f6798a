/*
 * Reports how far the user has read in a topic. The endpoint URL gets ApiClient's common query
 * parameters. The topic type, topic id, news id and record time go into a "read" object in the
 * JSON body. The request is handed to the client together with the caller's callback.
 */
package io.topstory.news.readtrack;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.NewsOrigin;

import org.json.JSONException;
import org.json.JSONObject;

public class PageReadTrackRequest extends ApiClient {

    public void sendReadPosition(int topicType, String topicID, String newsID, long recordTime, SimpleJsonCallback callback) {
        final Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/user.json").buildUpon();
        // NewsOrigin.INVALID is passed as the origin, since a read position belongs to no
        // particular news source.
        appendQueryParams(builder, getUserToken(), NewsOrigin.INVALID.getValue(), getAppKey());
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject readObject = new JSONObject();
            readObject.put("feature", topicType);
            readObject.put("id", topicID);
            // The news id is sent under the "position" key.
            readObject.put("position", newsID);
            readObject.put("time", recordTime);
            jsonBody.put("read", readObject);
        } catch (JSONException e) {
            Log.e("PageReadTrackRequestWrapper", "Send read position occurs json exception.", e);
            // A JSON build failure reports code 10000 to the callback and returns before anything
            // is sent.
            callback.onRequestError(10000, e.toString());
            return;
        }

        ai body = ai.a(JSON_MEDIA_TYPE, jsonBody.toString());
        String url = builder.build().toString();
        Log.d("PageReadTrackRequestWrapper", "Send read position : %s", url);
        ag request = new ah().a(url).a(body).a();
        // The callback is passed on unchanged, so success and errors reach the caller only through
        // it.
        getClient().a(request).a(callback);
    }

}
