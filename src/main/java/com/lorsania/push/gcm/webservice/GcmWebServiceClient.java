/*
 * Sends device registration, push status, tracking and message-pull requests to a push API server,
 * and returns or parses the server's answers. Each public entry point builds a list of form
 * name-value pairs, picks a path under the configured push API base URI and passes both to
 * doRequest. Most lists start from getBaseParams' app and device description; the tracking and
 * pull lists use smaller app_id/app_key/puid sets. doRequest encodes the pairs as a form entity,
 * runs the HTTP call and returns the body only on status 200, retrying I/O failures with a
 * five-second pause. getTimeDelta runs its own retry loop and stores a delayed report when the
 * server stays unreachable; every method blocks the calling thread, including during those pauses.
 */
package com.lorsania.push.gcm.webservice;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorsania.Network.HttpRequest;
import com.lorsania.Network.HttpResponse;
import com.lorsania.Network.HttpUtils;
import com.lorsania.name_service2.PushManager;
import com.lorsania.push.gcm.model.PushMessage;
import com.lorsania.push.gcm.model.PushStore;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web service client for Google Cloud Messaging service.
 */

public class GcmWebServiceClient {

    private static final String TAG = "GcmWebServiceClient";

    /**
     * Sends the base device pairs plus the push token ("ppt"), a version JSON and, when set, a
     * locale tag to userdevice/register.json. A non-empty 200 body goes to
     * ResponseParser.parseRegisterResponse; any failure ends silently because doRequest then
     * returns null.
     */
    public static void registerDevice(Context context, String pushToken) {
        List<BasicNameValuePair> params = getBaseParams(context);
        params.add(new BasicNameValuePair("ppt", pushToken));
        params.add(new BasicNameValuePair("extra", buildVersionJson(context)));

        addLocaleTag(params, context);

        Uri uri = getRegisterUri(context);
        String response = doRequest(context, uri, params, "POST");
        if (!TextUtils.isEmpty(response)) {
            ResponseParser.parseRegisterResponse(context, response);
        }
    }

    /**
     * Like registerDevice, but also sends the push user id ("puid") and targets update.json; the
     * reply goes through the same register-response parser.
     */
    public static void updateDevice(Context context, String pushToken, String pushUserId) {
        List<BasicNameValuePair> params = getBaseParams(context);
        params.add(new BasicNameValuePair("ppt", pushToken));
        params.add(new BasicNameValuePair("puid", pushUserId));
        params.add(new BasicNameValuePair("extra", buildVersionJson(context)));

        addLocaleTag(params, context);

        Uri uri = getUpdateUri(context);
        String response = doRequest(context, uri, params, "POST");
        if (!TextUtils.isEmpty(response)) {
            ResponseParser.parseRegisterResponse(context, response);
        }
    }

    /**
     * Adds a "tags" pair with the configured weather locale only when that locale is non-empty, so
     * no empty tag is sent; a null list is logged and left alone.
     */
    private static void addLocaleTag(List<BasicNameValuePair> params, Context context) {
        if (params == null) {
            Log.w(TAG, "Pass by null params.");
            return;
        }

        String locale = getAppConfig(context).getWeatherLocale();
        Log.d(TAG, "Weather locale is :%s", locale);
        if (!TextUtils.isEmpty(locale)) {
            params.add(new BasicNameValuePair("tags", locale));
        }
    }

    /**
     * Reports the push on/off state through the update endpoint: isOpen true sends status "0",
     * false sends "1". The response body is not used.
     */
    public static void reportPushStatus(Context context, boolean isOpen) {
        List<BasicNameValuePair> params = getBaseParams(context);
        params.add(new BasicNameValuePair("puid", PushManager.getMessageStore(context)
                .getPushUserId()));
        params.add(new BasicNameValuePair("extra", buildVersionJson(context)));
        params.add(new BasicNameValuePair("status", isOpen ? "0" : "1"));

        Uri uri = getUpdateUri(context);
        doRequest(context, uri, params, "POST");
    }

    /**
     * Produces a string such as {"gcm_version":12345}; if the put throws, the empty object "{}" is
     * returned. The Play services version is queried twice, once for the JSON and once for the log
     * line.
     */
    private static String buildVersionJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            int gcmVersion = GcmPushTracker.getGooglePlayServicesVersion(context);
            jsonObject.put("gcm_version", gcmVersion);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        Log.d(TAG, "Gcm Version %d", GcmPushTracker.getGooglePlayServicesVersion(context));
        return jsonObject.toString();
    }

    /**
     * Sends one tracking event (message id and action) as a GET to the "at" path; the result is
     * ignored, and the log line is written only after doRequest returns, retries included.
     */
    public static void reportTrack(Context context, String messageId, String action) {
        Uri uri = getTrackUri(context);
        List<BasicNameValuePair> params = buildTrackParams(context, messageId, action);
        doRequest(context, uri, params, "GET");
        Log.d(TAG, "reportTrackToServer msgId:%s, action:%s", messageId, action);
    }

    /**
     * Sends a batch of delayed track values, serialized from the JSONArray into the "biv" pair, to
     * delay_report_tracks.json.
     */
    public static void delayReportTrack(Context context, String apiName, JSONArray identicalValues) {
        Uri uri = getDelayTrackUri(context);
        List<BasicNameValuePair> params
                = buildDelayTrackParams(context, apiName,
                                        identicalValues.toString());
        doRequest(context, uri, params, "GET");
        Log.d(TAG, "delayReportTrackToServer apiName:%s, identicalValues:%s",
              apiName, identicalValues.toString());
    }

    /**
     * Pull messages from push server.
     * @param context context
     * @return push message list.
     */
    public static List<PushMessage> pullMessages(Context context) {

        List<BasicNameValuePair> params = buildPullParams(context);
        // A null list means no push user id is stored, so no request is made.
        if (params == null) {
            Log.d(TAG, "Try to pullMessages but puid is null ");
            return null;
        }
        String response = doRequest(context, getMessagesUri(context), params, "GET");
        if (TextUtils.isEmpty(response)) {
            Log.d(TAG, "Try to pullMessages but response is empty ");
            return null;
        }
        return ResponseParser.parseSyncResponse(context, response);
    }

    /**
     * Up to four attempts, because count runs from 0 through 3. Connectivity is checked before
     * each attempt, and a disconnected network returns null at once without retrying. Trace of a
     * dead server: attempts 0, 1 and 2 throw IOException and each sleeps 5 s; attempt 3 records
     * trackVisitAppServerError, count becomes 4 and the loop exits with null after about 15 s of
     * waiting.
     */
    private static String doRequest(Context context, Uri uri, List<BasicNameValuePair> params,
                                    String method) {
        int retry = 3;
        int retryInterval = 5 * 1000; // 5 seconds.
        int count = 0;
        while (count <= retry) {
            try {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    Log.d(TAG, "network is not connected");
                    return null;
                }
                // The "name:value," text built here is only for the debug log; the request itself
                // carries the encoded entity.
                StringBuilder sb = new StringBuilder();
                for (BasicNameValuePair p:params) {
                    sb.append(p.getName()).append(":").append(p.getValue()).append(",");
                }
                Log.d(TAG, "doRequest url: %s, params:[%s]", uri, sb.toString());
                HttpEntity requestEntity = new UrlEncodedFormEntity(params);
                HttpResponse r = executeRequest(uri.toString(), requestEntity, method);
                String responseString = HttpUtils.readEntityAsString(r.entity);
                Log.d(TAG, "received from app server: %s", responseString);
                int statusCode = r.statusLine.getStatusCode();
                // Any other status ends the loop with null, even though the body was already read
                // and logged.
                if (200 == statusCode) {
                    return responseString;
                }
                // Only I/O errors are retried.
                break;
            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is a subclass of IOException, so this catch must
                // come before the IOException one; otherwise an encoding failure would be retried
                // like a network error instead of ending at once.
                Log.d(TAG, "UnsupportedEncodingException", e);
                break;
            } catch (IOException e) {
                Log.d(TAG, "IOException", e);
                // The last attempt skips the sleep and records the failure instead.
                if (count == retry) {
                    GcmPushTracker.trackVisitAppServerError(context);
                } else {
                    sleepQuietly(retryInterval);
                }
                count ++;
            }
        }
        return null;
    }

    /**
     * Describes the app and device for register, update and status requests. All lookups share one
     * try, so if any of them throws (for example a missing telephony service), the list keeps the
     * pairs added before that point and drops the rest instead of failing the request.
     */
    private static List<BasicNameValuePair> getBaseParams(Context context) {
        List<BasicNameValuePair> baseParams = new ArrayList<>();
        try {
            baseParams.add(new BasicNameValuePair("app_id", getAppConfig(context).getAppId()));
            baseParams.add(new BasicNameValuePair("app_key", getAppConfig(context).getAppKey()));
            baseParams.add(new BasicNameValuePair("pp", getPlatformCode(context)));
            baseParams.add(new BasicNameValuePair("pn", getAppConfig(context)
                    .getAppPackageName()));
            baseParams
                    .add(new BasicNameValuePair("appvc", String.valueOf(getAppConfig(context)
                            .getAppVersionCode())));
            baseParams.add(new BasicNameValuePair("appvn", getAppConfig(context)
                    .getAppVersionName()));
            baseParams.add(new BasicNameValuePair("chn", getAppConfig(context).getAppChannel()));
            baseParams.add(new BasicNameValuePair("lc", getAppConfig(context).getLocale()));
            // "aid" carries the config's client id and "did_md5" the config's Android id hash.
            baseParams.add(new BasicNameValuePair("aid", getDeviceId(context)));
            baseParams.add(new BasicNameValuePair("did_md5", getDeviceIdHash(context)));
            baseParams.add(new BasicNameValuePair("os", "android"));
            baseParams.add(new BasicNameValuePair("osv", String.valueOf(Build.VERSION.SDK_INT)));
            baseParams.add(new BasicNameValuePair("model", Build.MODEL));
            baseParams.add(new BasicNameValuePair("res", getScreenResolution(context)));
            baseParams.add(new BasicNameValuePair("cpu", CpuInfo.getCpuInfo()));
            baseParams.add(new BasicNameValuePair("nt", NetworkUtils.getNetworkType(context)));
            // "no" is the SIM operator code (MCC plus MNC) reported by TelephonyManager.
            baseParams.add(new BasicNameValuePair("no", getSimOperator2(context)));
        } catch (Exception e) {
            Log.d(TAG, "getHttpParams ", e);
        }
        return baseParams;
    }

    /**
     * The platform enum's code as a decimal string, sent as "pp" in the base params, the app info
     * JSON and the time-delta request.
     */
    private static String getPlatformCode(Context context) {
        return String.valueOf(getAppConfig(context).getPlatform().getCode());
    }

    /**
     * Tracking uses only credentials, the stored push user id, the message id and the action, with
     * no device description.
     */
    private static List<BasicNameValuePair> buildTrackParams(Context context,
                                                             String messageId, String action) {
        AppConfig config = getAppConfig(context);
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("app_id", config.getAppId()));
        params.add(new BasicNameValuePair("app_key", config.getAppKey()));
        params.add(new BasicNameValuePair("puid", PushManager.getMessageStore(context)
                .getPushUserId()));
        params.add(new BasicNameValuePair("mid", messageId));
        params.add(new BasicNameValuePair("action", action));
        return params;
    }

    /**
     * Pairs for delayed reports: api name, app info JSON ("bcv"), the serialized values ("biv")
     * and a fixed "tdrop" of "0". If building the app info JSON throws, the list holds only
     * "apin".
     */
    private static List<BasicNameValuePair> buildDelayTrackParams(Context context, String apiName,
                                                                  String identicalValues) {
        List<BasicNameValuePair> params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("apin", apiName));
            params.add(new BasicNameValuePair("bcv", getBaseParams_buildAppInfoJson(context)));
            params.add(new BasicNameValuePair("biv", identicalValues));
            params.add(new BasicNameValuePair("tdrop", String.valueOf(0)));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return params;
    }

    /**
     * A JSON string with app_id, app_key, pp and puid, sent as "bcv"; a put failure propagates to
     * buildDelayTrackParams.
     */
    private static String getBaseParams_buildAppInfoJson(Context context) throws JSONException {
        AppConfig config = getAppConfig(context);
        JSONObject appInfoJson = new JSONObject();
        appInfoJson.put("app_id", config.getAppId());
        appInfoJson.put("app_key", config.getAppKey());
        appInfoJson.put("pp", getPlatformCode(context));
        appInfoJson.put("puid",
                        PushManager.getMessageStore(context).getPushUserId());
        return appInfoJson.toString();
    }

    /**
     * Runs every HTTP call made by doRequest and getTimeDelta; the method string is passed through
     * unchanged.
     */
    private static HttpResponse executeRequest(String url, HttpEntity entity, String method) {
        return new HttpRequest(url).setMethod(method).setEntity(entity).build().execute(true);
    }

    /**
     * All endpoints are built on this base; appendPath adds encoded segments, so a base of
     * .../push gives .../push/userdevice/register.json for registration.
     */
    private static Uri getPushApiBase(Context context) {
        return PushManager.getConfig(context).getPushApiBaseUri();
    }

    private static Uri getRegisterUri(Context context) {
        return getPushApiBase(context).buildUpon()
                .appendPath("userdevice")
                .appendPath("register.json")
                .build();
    }

    private static Uri getUpdateUri(Context context) {
        return getPushApiBase(context).buildUpon()
                .appendPath("userdevice")
                .appendPath("update.json")
                .build();
    }

    private static Uri getTrackUri(Context context) {
        return getPushApiBase(context).buildUpon().appendPath("at").build();
    }

    private static Uri getDelayTrackUri(Context context) {
        return getPushApiBase(context).buildUpon().appendPath("delay_report_tracks.json").build();
    }

    private static AppConfig getAppConfig(Context context) {
        return PushManager.getConfig(context);
    }

    /**
     * Returns width x height in pixels, such as "1080x1920". Locale.US keeps the digits ASCII
     * whatever the device locale is, and "480x800" is used only when getResources returns null.
     */
    private static String getScreenResolution(Context context) {
        Resources r = context.getResources();
        String result = "480x800";
        if (r != null) {
            DisplayMetrics dm = r.getDisplayMetrics();
           result = String.format(Locale.US, "%dx%d", dm.widthPixels, dm.heightPixels);
        }
        return result;
    }

    /**
     * If the telephony service is missing, the resulting exception is caught by getBaseParams.
     */
    private static String getSimOperator2(Context context) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    private static String getDeviceIdHash(Context context) {
        String deviceIdHash = PushManager.getConfig(context).getAndroidIdHash();
        Log.d(TAG, "device id md5: %s",deviceIdHash);
        return deviceIdHash;
    }

    private static String getDeviceId(Context context) {
        String md5Id = PushManager.getConfig(context).getClientId();
        Log.d(TAG, "device id: %s", md5Id);
        return md5Id;
    }

    /**
     * An interrupt is logged and the sleep ends early, so retry loops simply move on to the next
     * attempt.
     */
    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Asks timedelta.json about one message and returns the "data" object of the reply, or null; a
     * null message returns null without any request. It makes up to four attempts (i from 0 to 3)
     * with a 5 s sleep after each I/O failure. After the fourth failure it records the exception
     * and passes buildTimeDeltaJson's copy of the request to saveDelayReport for later sending.
     */
    public static JSONObject getTimeDelta(Context context, PushMessage pushMessage,
                                          String msgFrom, int seen) {
        if (pushMessage == null) {
            return null;
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("app_id", getAppConfig(context).getAppId()));
        params.add(new BasicNameValuePair("app_key", getAppConfig(context).getAppKey()));
        params.add(new BasicNameValuePair("pp", getPlatformCode(context)));
        params.add(new BasicNameValuePair("appvn", getAppConfig(context).getAppVersionName()));
        params.add(new BasicNameValuePair("nt", NetworkUtils.getNetworkType(context)));
        String pushUserId = PushManager.getMessageStore(context).getPushUserId();
        params.add(new BasicNameValuePair("puid", pushUserId));

        params.add(new BasicNameValuePair("mid", pushMessage.getMessageId()));
        // The publish time is sent as a decimal string.
        params.add(new BasicNameValuePair("t", String.valueOf(pushMessage.getPublishTime())));
        params.add(new BasicNameValuePair("msg_from", msgFrom));
        params.add(new BasicNameValuePair("seen", String.valueOf(seen)));

        for (int i = 0; i <= 3; i++) {
            try {
                UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(params);
                HttpResponse response = executeRequest(getTimeDeltaUri(context).toString(),
                                                       requestEntity, "GET");
                String responseString = HttpUtils.readEntityAsString(response.entity);
                Log.d(TAG, "getTimeDelta: %s", responseString);
                JSONObject timeDelta = null;
                // The status code is not checked here, so any body that was read is parsed. A body
                // without a "data" object yields null, and a body that is not JSON goes to the
                // JSONException catch and ends without a retry.
                if (responseString != null) {
                    JSONObject response_json = new JSONObject(responseString);
                    timeDelta = response_json.optJSONObject("data");
                }
                return timeDelta;

            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, e);
                break;
            } catch (IOException e) {
                Log.w(TAG, e);
                if (i == 3) {
                    GcmPushTracker.trackVisitAppServerTimeDeltaException(context);
                    GcmPushTracker.saveDelayReport(context,
                                                   buildTimeDeltaJson(context,
                                                                      pushMessage,
                                                                      msgFrom,
                                                                      seen));
                } else {
                    sleepQuietly(5 * 1000);
                }
            } catch (JSONException e) {
                Log.w(TAG, e);
                break;
            } catch (Exception e) {
                // Every failure other than IOException ends the loop without a retry and returns
                // null.
                Log.w(TAG, e);
                break;
            }

        }
        return null;
    }

    private static Uri getTimeDeltaUri(Context context) {
        return getPushApiBase(context).buildUpon().appendPath("timedelta.json").build();
    }

    /**
     * Holds the message fields of the time-delta request without credentials, network type or
     * puid; "seen" is stored as a number here, not as a string. If a put throws, the object keeps
     * the fields added before it.
     */
    private static JSONObject buildTimeDeltaJson(Context context, PushMessage pushMessage,
                                                 String msgFrom, int seen) {
        JSONObject timeDeltaReportJson = new JSONObject();
        try {
            timeDeltaReportJson.put("appvn", getAppConfig(context).getAppVersionName());
            timeDeltaReportJson.put("mid", pushMessage.getMessageId());
            timeDeltaReportJson.put("msg_from", msgFrom);
            timeDeltaReportJson.put("seen", seen);
            timeDeltaReportJson.put("t", String.valueOf(pushMessage.getPublishTime()));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }

        return timeDeltaReportJson;
    }

    /**
     * Returns null when no push user id is stored, and pullMessages uses that null to skip the
     * request. Otherwise it returns credentials, the puid and the store's pull sync key.
     */
    public static List<BasicNameValuePair> buildPullParams(Context context) {
        PushStore store = PushManager.getMessageStore(context);
        String puid = store.getPushUserId();
        if (TextUtils.isEmpty(puid)) {
            return null;
        }
        AppConfig config = PushManager.getConfig(context);
        List<BasicNameValuePair> result = new ArrayList<>();
        result.add(new BasicNameValuePair("app_id", config.getAppId()));
        result.add(new BasicNameValuePair("app_key", config.getAppKey()));

        result.add(new BasicNameValuePair("puid", puid));
        result.add(new BasicNameValuePair("sync_key", store.getPullSyncKey()));
        return result;
    }

    /**
     * Reads the base URI straight from the config, which is the same base getPushApiBase returns,
     * and appends messages.json.
     */
    public static Uri getMessagesUri(Context context) {
        return PushManager.getConfig(context).getPushApiBaseUri().buildUpon()
                .appendPath("messages.json").build();
    }
}
