/*
 * Reads fields out of the maps returned by an e message's a(), h() and i() calls, and turns a
 * message into JSON for delivery inside the app. broadcastMessage converts the message with
 * toJson. toJson puts the h() map under "data" and the i() map under "ext", using mapToJson to
 * recurse through nested maps. The JSON string is then sent as a broadcast limited to the caller's
 * own package. buildAckPayload builds an acknowledgement body from message ids, reading the config
 * and context from PushServiceHolder. parseJson works the other way, copying the top level of a
 * JSON string into a map.
 */
package com.lorsania.pushservice;

import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.b.a.e;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hold handshake message parse methods.
 * <ul>
 * <li>Extract message value with specific key.</li>
 * <li>Convert message to json object.</li>
 * <li>Parse jsonString to map.</li>
 * </ul>
 * 
 * @see org.b.a.e
 */
public class HandshakeMessageParser {
    
    private static final String TAG = "HandshakeMessageParser";

    /**
     * Returns null when the message, its a() map or the "reconnect" entry is missing; a non-String
     * entry throws ClassCastException.
     */
    public static String getReconnect(e message) {
        if (null == message) {
            return null;
        }

        Map<String, Object> ext = message.a();
        if (null == ext || !ext.containsKey("reconnect")) {
            return null;
        }
        return (String) ext.get("reconnect");
    }

    /**
     * A null message throws here, since h() is called without a check.
     */
    public static Set<String> getDataKeys(e message) {
        Map<String, Object> data = message.h();
        return extractKeys(data);
    }

    public static Set<String> getExtKeys(e message) {
        Map<String, Object> ext = message.i();
        return extractKeys(ext);
    }

    /**
     * Returns the keys of the nested "data" map, e.g. {data: {m1: .., m2: ..}} gives {m1, m2}.
     * Returns null when the map is null, the entry is absent or the entry is not a map. The set is
     * a view backed by that nested map.
     */
    private static Set<String> extractKeys(Map<String, Object> map) {
        if (null == map) {
            return null;
        }
        
        try {
            Object msgs = map.get("data");
            if (null != msgs) {
                Map<String, ?> msgsMap = (Map<String, ?>) msgs;
                return msgsMap.keySet();
            }
        } catch (ClassCastException e) {
            Log.w(TAG, e);
        }

        return null;
    }

    /**
     * The config is fetched even when there are no ids. With null or empty ids the map stays
     * empty. Otherwise recv_time is whole epoch seconds, truncated, e.g. 5999 ms becomes 5.
     */
    public static Map<String, Object> buildAckPayload(Set<String> msgIds) {
        Map<String, Object> data = new HashMap<String, Object>();
        final PushConfig config = PushServiceHolder.getPushConfig();
        if (null != msgIds && !msgIds.isEmpty()) {
            data.put("device_id", config.getDeviceId(PushServiceHolder.getContext()));
            data.put("msg_ids", msgIds);
            data.put("recv_time", System.currentTimeMillis() / 1000L); // in sec
        }
        return data;
    }

    /**
     * convert into json then broadcast to application
     */
    public static void broadcastMessage(Context context, String channelId, e message) {
        if (null == context || null == message) {
            return;
        }

        JSONObject jsonObject = toJson(message);
        // A null result means JSON conversion failed, and then nothing is broadcast.
        if (null != jsonObject) {
            Intent actionIntent = new Intent("com.lorsania.pushservice.action.MESSAGE");
            actionIntent.putExtra("message", jsonObject.toString());
            actionIntent.putExtra("channel_id", channelId);
            actionIntent.setPackage(context.getPackageName());// make it an explicit intent
            context.sendBroadcast(actionIntent);
        }
    }

    /**
     * A section whose mapToJson result is null is left out. A JSONException from put makes the
     * whole result null.
     */
    private static JSONObject toJson(e message) {
        try {
            JSONObject jObj = new JSONObject();
            Map<String, Object> data = message.h();
            if (null != data) {
                JSONObject dataMap = mapToJson(data);
                if (null != dataMap) {
                    jObj.put("data", dataMap);
                }
            }
            
            Map<String, Object> ext = message.i();
            if (null != ext) {
                JSONObject extMap = mapToJson(ext);
                if (null != extMap) {
                    jObj.put("ext", extMap);
                }
            }
            return jObj;
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    /**
     * Nested maps become nested JSONObjects by recursion; any other value is passed to put
     * unchanged. A JSONException or ClassCastException at this level is logged and returns null.
     */
    private static JSONObject mapToJson(Map<String, Object> ext) {
        try {
            Set<String> keys = ext.keySet();
            JSONObject jObj = new JSONObject();
            for (String key : keys) {
                Object objVal = ext.get(key);
                if (objVal instanceof Map<?, ?>) {
                    JSONObject json = mapToJson((Map<String, Object>) objVal);
                    jObj.put(key, json);
                } else {
                    jObj.put(key, objVal);
                }
            }
            return jObj;
        } catch (JSONException e) {
            Log.w(TAG, e);
        } catch (ClassCastException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    /**
     * A null string gives an empty map. Invalid JSON fails in the JSONObject constructor before
     * any copy, so it is logged and also yields an empty map. Nested objects and arrays stay as
     * JSONObject or JSONArray values.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseJson(String json) {
        Map<String, Object> map = null;
        if (null == json) {
            map = new HashMap<String, Object>(0);
        } else {
            map = new HashMap<String, Object>();
            try {
                JSONObject jObj = new JSONObject(json);
                Iterator<String> keys = jObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jObj.get(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, e);
            } catch (ClassCastException e) {
                Log.w(TAG, e);
            }
        }
        return map;
    }
}
