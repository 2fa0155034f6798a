/*
 * Exposes a "dolphin" JavaScript namespace whose single call returns a JSON description of the app
 * and device. The object is built lazily on first request from AppEnvironment, Build, system
 * properties and TelephonyManager, then reused for the handler's lifetime. getDeviceInfo serves
 * direct JavaScript-interface calls by passing the result through toJsResult. getDeviceInfoImpl
 * carries the request-API annotation and returns the raw JSONObject.
 */
package io.topstory.news.javascript;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.lorsania.javascript.BaseJsApiHandler;
import com.lorsania.javascript.JavaScriptRequestAPI;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;

import io.topstory.news.AppEnvironment;

import java.util.Locale;

import org.json.JSONObject;

public final class DolphinJsApiHandler extends BaseJsApiHandler {

    private Context context;

    public DolphinJsApiHandler(Context context) {
        this.context = context;
    }

    @Override
    public String getNamespace() {
        return "dolphin";
    }

    /**
     * Set only after a complete successful build; stays null when building throws.
     */
    private JSONObject deviceInfoCache = null;

    /**
     * Because the cache is kept, values such as network type and operator reflect the first call,
     * not later network changes; if any step throws, the exception is logged, nothing is cached,
     * null is returned and the next call tries again.
     */
    private JSONObject buildDeviceInfo() {
        if (deviceInfoCache == null) {
            try {
                JSONObject json = new JSONObject();

                AppEnvironment appEnv = AppEnvironment.getInstance();
                json.put("package_name", appEnv.getPackageName());
                json.put("shell_version", appEnv.getVersionCode());
                json.put("shell_version_text", appEnv.getVersionName());
                json.put("source", appEnv.getClientId());
                // The client id is written under both "source" and "channel".
                json.put("channel", appEnv.getClientId());

                // The Locale object itself is stored and serializes through its string form, e.g.
                // en_US.
                json.put("locale", Locale.getDefault());

                json.put("android_id", appEnv.getUniqueId());
                json.put("android_version", Build.VERSION.SDK_INT);
                json.put("android_version_text", Build.VERSION.RELEASE);
                json.put("kernel_version", System.getProperty("os.version"));
                json.put("model", Build.MODEL);

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The telephony keys, including the MAC address, appear only when the system
                // returns a TelephonyManager; "operator" repeats the value of "network_operator".
                if (tm != null) {
                    json.put("network_type", tm.getNetworkType());
                    json.put("network_operator", tm.getNetworkOperator());
                    json.put("network_operator_text", tm.getNetworkOperatorName());
                    json.put("network_operator_contry", tm.getNetworkCountryIso());

                    json.put("operator", tm.getNetworkOperator());

                    String mac = NetworkUtils.getMacAddress(context);
                    json.put("mac_address", mac);

                    json.put("phone_type", tm.getPhoneType());
                }

                deviceInfoCache = json;
            } catch (Exception ex) {
                Log.e(ex);
            }
        }
        return deviceInfoCache;
    }

    /**
     * 获取设备信息
     * @return 设备信息 JSON 字符串
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // toJsResult is inherited from BaseJsApiHandler; its result is cast to String for the
        // JavaScript bridge.
        return (String) toJsResult(getDeviceInfoImpl());
    }

    @JavaScriptRequestAPI(name = "getDeviceInfo", params = {})
    public JSONObject getDeviceInfoImpl() {
        return buildDeviceInfo();
    }
}
