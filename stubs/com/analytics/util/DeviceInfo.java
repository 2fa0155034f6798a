// Stand-in for the statistics library's device description (com.analytics.util.DeviceInfo), written from its
// caller com.talsalin.TalsalinAnalytics: one per process; toString() gives the device fields as JSON, which
// com.analytics.track.Tracker sends with every batch of events.
package com.analytics.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class DeviceInfo {

    private static DeviceInfo instance;

    private final String json;

    private DeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("os", "android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("sdk", Build.VERSION.SDK_INT);
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("lc", Locale.getDefault().toString());
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                device.put("res", dm.widthPixels + "x" + dm.heightPixels);
            }
        } catch (Exception e) {
            Logger.error("DeviceInfo", e.toString());
        }
        json = device.toString();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context != null ? context.getApplicationContext() : null);
        }
        return instance;
    }

    @Override
    public String toString() {
        return json;
    }
}
