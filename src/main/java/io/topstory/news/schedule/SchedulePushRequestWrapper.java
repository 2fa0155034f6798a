/*
 * Builds two request URLs from the API base address, adding common parameters and the app key,
 * logs each one and wraps it in a request object for the shared client. requestSchedule hands its
 * callback to the client call object, while requestPushContent calls the client in place and
 * passes the returned value straight to the callback.
 */
package io.topstory.news.schedule;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;

import io.topstory.news.common.ApiClient;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;

import java.io.IOException;

public class SchedulePushRequestWrapper extends ApiClient {
	
	public void requestSchedule(String mediaType, SimpleJsonCallback callback) {
		Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/v2/infostream/schedule.json").buildUpon();
		builder.appendQueryParameter("mt", mediaType);
		appendCommonParams(builder, getAppKey());
		String url = builder.build().toString();
		Log.d("SchedulePushRequestWrapper", "Request schedule configs: %s", url);

		ag request = new ah().a(url).a();
		getClient().a(request).a(callback);
	}
	
	public void requestPushContent(JsonArrayCallback callback) {
		Uri.Builder builder = Uri.parse(getBaseUrl() + "/api/infostream/pull.json").buildUpon();
		appendCommonParams(builder, getAppKey());
		String url = builder.build().toString();
		Log.d("SchedulePushRequestWrapper", "Request push content : %s", url);
		ag request = new ah().a(url).a();
		
		try {
			callback.a(getClient().a(request).a());
		} catch (IOException e) {
			// The exception detail is dropped, so the callback only ever sees code 0 and this
			// fixed message.
			callback.onRequestError(0, "request push content failed");
		}
	}

}
