/*
 * Parses a purchase JSON string once, in the constructor, into plain fields. It keeps the raw
 * string and the signature passed with it, so both can be handed back unchanged. No method here
 * changes the fields after construction.
 */
package io.topstory.news.advertmember.sku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次购买的记录，由计费服务返回的JSON字符串解析得到。
 */
public class Purchase {
    String orderId;
    String packageName;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        // Throws JSONException when the string is not a JSON object. Every read after this uses
        // opt methods, so a missing key gives "" or 0 instead of failing.
        JSONObject object = new JSONObject(originalJson);
        this.orderId = object.optString("orderId");
        this.packageName = object.optString("packageName");
        // The sku comes from the "productId" key, and Inventory keys purchases by this value.
        this.sku = object.optString("productId");
        this.purchaseTime = object.optLong("purchaseTime");
        this.purchaseState = object.optInt("purchaseState");
        this.developerPayload = object.optString("developerPayload");
        // "token" is preferred; when it is absent "purchaseToken" is used, and when both are
        // absent the token is empty.
        this.token = object.optString("token", object.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
