// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3), which can't be had here.
// It answers unpaid: billing is supported, no purchase is owned, every buy request is refused with
// ITEM_UNAVAILABLE and no product details are held. Only a test's own call (putSkuDetails, addPurchase)
// gives it something to answer with; the bundles have the keys and shapes of the real service.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static InAppBillingService instance;

    /** productId -> details JSON, as the service would give them. */
    private final Map<String, String> skuDetails = new LinkedHashMap<String, String>();
    /** purchase token -> purchase data JSON. */
    private final Map<String, String> purchases = new LinkedHashMap<String, String>();

    public static synchronized InAppBillingService getInstance() {
        if (instance == null) {
            instance = new InAppBillingService();
        }
        return instance;
    }

    /** Forgets everything a test put in. */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Only "inapp" at API 3 or above gives RESULT_OK in this stub, while the Play service also
     * answers RESULT_OK for "subs", which gets RESULT_BILLING_UNAVAILABLE here.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Answers the held details of the asked products in DETAILS_LIST. */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> asked = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
        if (asked != null) {
            for (String sku : asked) {
                if (skuDetails.containsKey(sku)) {
                    details.add(skuDetails.get(sku));
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** No purchase is sold here: every buy request answers ITEM_UNAVAILABLE and carries no BUY_INTENT. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // The Play service answers RESULT_OK with a BUY_INTENT PendingIntent for an item it sells,
        // so no purchase flow can be started from this stub.
        answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        return answer;
    }

    /** Answers the owned purchases, all in one page (no continuation token). */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String json : purchases.values()) {
            try {
                items.add(new JSONObject(json).optString("productId"));
                data.add(json);
                // Play returns a signature over each purchase data string, made with the app's
                // key. This stub always gives an empty string, and it also ignores type, so no
                // purchase list is filtered.
                signatures.add("");
            } catch (JSONException e) {
                // only what addPurchase built is held
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    // ---- for tests only

    public synchronized void putSkuDetails(String sku, String title, String price) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("price", price);
            json.put("title", title);
            json.put("description", "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        skuDetails.put(sku, json.toString());
    }

    /** Makes the service answer an owned purchase of sku, as if bought at purchaseTime with developerPayload. */
    public synchronized String addPurchase(String packageName, String sku, long purchaseTime, String developerPayload) {
        String token = "token." + sku + "." + purchaseTime;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "order." + (purchases.size() + 1));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        purchases.put(token, json.toString());
        return token;
    }
}
