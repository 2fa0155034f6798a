/*
 * Parses JSON responses from the push web service and writes the settings they carry into the
 * PushStore from PushManager. Both parsers read status (1000 when missing), msg and data. Status 0
 * applies data, status 2010101 clears the stored push user id, and every non-zero status logs msg.
 * All exceptions are caught and logged, so callers never see a parse failure.
 */
package com.lorsania.push.gcm.webservice;

import android.content.Context;

import com.lorsania.name_service2.PushManager;
import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.model.PushStore;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Blank input is ignored. On success, it stores push_user_id when present and converts
     * request_interval from seconds to milliseconds, so 300 becomes 300000. A missing or zero
     * interval leaves the stored value unchanged.
     */
    public static void parseRegisterResponse(Context context, String result) {
        try {
            if (!StringUtils.isBlank(result)) {
                JSONObject responseJson = new JSONObject(result);
                int status = responseJson.optInt("status", 1000);
                String msg = responseJson.optString("msg");
                JSONObject data = responseJson.optJSONObject("data");
                if (status == 0) {
                    if (data != null) {
                        // The null fallback tells a missing key apart from an empty string, so
                        // only a value that is present overwrites the stored id.
                        String push_user_id = data.optString("push_user_id", null);
                        if (push_user_id != null) {
                            PushStore messageStore = PushManager.getMessageStore(context);
                            messageStore.setPushUserId(push_user_id);
                            Log.d("ResponseParser", "push_user_id:" + push_user_id);
                        }

                        long request_interval = data.optLong("request_interval", 0);
                        if (request_interval != 0) {
                            PushManager.getMessageStore(context).setUpdateInterval(request_interval * 1000L);
                            Log.d("ResponseParser", "request_interval:" + request_interval * 1000L);
                        }
                    }
                } else {
                    if (status == 2010100) {
                        // nothing to do for this status
                    } else if (status == 2010101) {
                        PushStore messageStore = PushManager.getMessageStore(context);
                        messageStore.setPushUserId("");
                    }
                    Log.e("ResponseParser", msg);
                }
            }
        } catch (Exception e) {
            Log.e("ResponseParser", e);
        }
    }

    /**
     * Returns the messages from a successful sync. It returns an empty list for blank input, a
     * non-zero status or any exception. Alongside the messages, it stores message_interval
     * (converted from seconds to milliseconds) and sync_key, while request_interval is only logged
     * here.
     */
    public static List<PushMessage> parseSyncResponse(Context context, String result) {
        List<PushMessage> messageList = new ArrayList<PushMessage>();
        try {
            if (!StringUtils.isBlank(result)) {
                JSONObject responseJson = new JSONObject(result);

                int status = responseJson.optInt("status", 1000);
                String msg = responseJson.optString("msg");
                JSONObject data = responseJson.optJSONObject("data");
                if (status == 0) {
                    PushStore messageStore = PushManager.getMessageStore(context);

                    // data is used without a null check. If it is absent, the exception is caught
                    // below and the empty list is returned.
                    long request_interval = data.optLong("request_interval");
                    if (request_interval != 0) {
                        Log.d("ResponseParser", "%s:%d", "request_interval", request_interval);
                    }

                    long message_interval = data.optLong("message_interval");
                    if (message_interval != 0) {
                        messageStore.setPullMessageInterval(message_interval * 1000L);
                        Log.d("ResponseParser", "%s:%d", "message_interval", message_interval);
                    }

                    // The null fallback means the stored sync key is replaced only when the
                    // response includes one.
                    String sync_key = data.optString("sync_key", null);
                    if (sync_key != null) {
                        messageStore.setPullSyncKey(sync_key);
                        Log.d("ResponseParser", "%s:%s", "sync_key", sync_key);
                    }

                    JSONArray messagesJson = data.optJSONArray("messages");
                    if (messagesJson != null) {
                        // Replaces the empty list only when the response has a messages array.
                        messageList = PushMessage.parseMessageList(messagesJson);
                    }
                } else {
                    if (status == 2010100) {
                        // nothing to do for this status
                    } else if (status == 2010101) {
                        PushStore messageStore = PushManager.getMessageStore(context);
                        messageStore.setPushUserId("");
                    }
                    Log.e("ResponseParser", msg);
                }
            }
        } catch (Exception e) {
            Log.e("ResponseParser", e);
        }
        return messageList;
    }

}
