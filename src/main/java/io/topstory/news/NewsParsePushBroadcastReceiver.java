/*
 * Reads the JSON in the "com.parse.Data" extra and dispatches on its "type". An onlineConfig push
 * is always handled; news, reply and test pushes are handled only while push notifications are
 * enabled in AppSettings.
 */
package io.topstory.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;

import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.ParsePushUtil;

import org.json.JSONObject;

public class NewsParsePushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject json;
        // A parse failure is logged and leaves json null, so nothing is dispatched.
        try {
            json = new JSONObject(intent.getStringExtra("com.parse.Data"));
        } catch (Exception e) {
            json = null;
            Log.e("Unexpected Exception when receiving parse push data: ", e);
        }
        if (json != null) {
            // optString gives an empty string when "type" is absent, and that matches no branch,
            // as do unknown types.
            String pushType = json.optString("type");
            Log.d("NewsParsePushBroadcastReceiver", "receive parse push broadcast, type = " + pushType);
            if ("onlineConfig".equals(pushType)) {
                ParsePushUtil.handleOnlineConfig(json);
            } else if (("news".equals(pushType)
                    || "reply".equals(pushType)
                    || "test".equals(pushType))
                    && AppSettings.getInstance().isPushNotification()) {
                ParsePushUtil.handlePushInBackground(context, json, intent.getExtras());
            }
        }
    }
}
