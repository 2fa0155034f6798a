/*
 * Wraps the in-app billing service for one app. startSetup must succeed before any query, purchase
 * or consume, and dispose ends use for good. Inventory queries page through owned purchases with a
 * continuation token, then can fetch details for the owned SKUs plus extra ones. A purchase is a
 * two-step exchange: launchPurchaseFlow gets a buy intent and stores the request code and
 * listener. The activity must then forward its result to handleActivityResult, which parses the
 * purchase and calls that listener once. Failures are reported as BillingResult codes: either the
 * service's own small non-negative codes or the helper's codes from -1001 down.
 */
package io.topstory.news.advertmember.sku;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内计费(API 3)的封装：连接计费服务，查询库存，发起购买，处理购买结果，消耗购买。
 * 异步操作在后台线程执行，回调在主线程。
 */
public class BillingHelper {

    /**
     * Codes the billing service puts under RESPONSE_CODE. Results pass them on unchanged next to
     * the helper's negative codes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // BillingHelper自己的错误码
    public static final int HELPER_ERROR_BASE = -1000;
    public static final int HELPER_REMOTE_EXCEPTION = -1001;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_VERIFICATION_FAILED = -1003;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;
    public static final int HELPER_USER_CANCELLED = -1005;
    public static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int HELPER_MISSING_TOKEN = -1007;
    public static final int HELPER_UNKNOWN_ERROR = -1008;

    /**
     * Every service call passes version 3 and the inapp item type, so only in-app items are
     * queried and bought.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Application context, so the helper keeps no Activity alive.
     */
    private Context context;
    // 商店用它签名购买数据；本地的计费服务不签名，购买由PurchaseManager按developerPayload校验
    private String publicKey;
    private boolean debugLog;
    /**
     * setupDone and disposed gate every operation through checkSetupDone. dispose leaves disposed
     * true for good, so a later startSetup can succeed yet every operation still throws.
     */
    private boolean setupDone;
    private boolean disposed;
    private InAppBillingService service;

    /**
     * Request code and listener of the one purchase in flight; a second accepted
     * launchPurchaseFlow overwrites both.
     */
    private int requestCode;
    private OnPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey 应用在商店的公钥(Base64)，对应服务返回的签名
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Logs only after enableDebugLogging(true); off by default.
     */
    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("BillingHelper", msg);
        }
    }

    /**
     * 连接计费服务并检查是否支持应用内购买，完成后回调listener。
     */
    public void startSetup(OnSetupFinishedListener listener) {
        // A second call after a successful setup throws. A failed setup leaves setupDone false and
        // may be retried.
        if (setupDone) {
            throw new IllegalStateException("BillingHelper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // The support check runs on the calling thread, and the listener is called before
        // startSetup returns.
        service = InAppBillingService.getInstance();
        int response;
        try {
            response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RuntimeException e) {
            Log.w("BillingHelper", "isBillingSupported failed. " + e);
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(HELPER_REMOTE_EXCEPTION,
                        "RemoteException while setting up in-app billing."));
            }
            return;
        }
        if (response != BILLING_RESPONSE_RESULT_OK) {
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(response,
                        "Error checking for billing v3 support."));
            }
            return;
        }
        setupDone = true;
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // Background tasks already started still run, but their posted callbacks see disposed and
        // are dropped.
        setupDone = false;
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    /**
     * disposed is checked first, so a disposed helper reports disposal rather than missing setup.
     */
    private void checkSetupDone(String operation) {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * 查询已购买的产品及其详情
     */
    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * 在后台查询库存，querySkuDetails为true时同时查询moreSkus和已购买产品的详情。
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final OnQueryInventoryFinishedListener listener) {
        // Checked on the calling thread, so a helper that is not set up throws here rather than
        // inside the background task.
        checkSetupDone("queryInventory");
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // Stays null when queryInventory throws, and the listener then gets the failure
                // result with a null inventory.
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (BillingException e) {
                    result = e.getResult();
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a dispose between the
                        // query and its delivery suppresses the callback.
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the calling thread; queryInventoryAsync calls it from a background task. Failures
     * surface as a BillingException carrying the response code.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        // Owned purchases are read first because querySkuDetails asks for details of every owned
        // SKU.
        int response = queryPurchases(inventory);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(response, "Error refreshing inventory (querying owned items).");
        }
        if (querySkuDetails) {
            response = querySkuDetails(inventory, moreSkus);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
            }
        }
        return inventory;
    }

    /**
     * Reads page by page: each bundle may carry a continuation token, and an absent or empty token
     * ends the loop. For example, a first page with a token and a second without give two
     * getPurchases calls.
     */
    private int queryPurchases(Inventory inventory) throws BillingException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            // A bundle without RESPONSE_CODE counts as OK here.
            int response = getResponseCodeFromBundle(ownedItems);
            logDebug("Owned items response: " + response);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present. Otherwise the query fails and queryInventory
            // throws, so purchases added from earlier pages are dropped with the inventory.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                return HELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchase data and signature are paired by index.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                try {
                    Purchase purchase = new Purchase(purchaseDataList.get(i), signatureList.get(i));
                    inventory.addPurchase(purchase);
                } catch (JSONException e) {
                    // One unparseable purchase fails the whole query.
                    throw new BillingException(HELPER_BAD_RESPONSE, "Failed to parse purchase data.", e);
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws BillingException {
        // Starts from the owned SKUs and adds extra ones not already listed. For example, owned
        // [a] with extra [a, b] asks for [a, b].
        ArrayList<String> skuList = new ArrayList<String>(inventory.getAllOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // No SKUs means no service call and a successful result with no details added.
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        // A missing DETAILS_LIST always fails: with the bundle's own code when that is not OK,
        // otherwise with HELPER_BAD_RESPONSE.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : HELPER_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            try {
                // Details are keyed by the productId read from each JSON entry.
                SkuDetails details = new SkuDetails(new JSONObject(json).optString("productId"), json);
                inventory.addSkuDetails(details);
            } catch (JSONException e) {
                throw new BillingException(HELPER_BAD_RESPONSE, "Failed to parse sku details.", e);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * 发起购买，结果通过handleActivityResult交给listener；服务拒绝时直接回调失败。
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        BillingResult result;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // A rejection is reported to the listener at once, and no pending purchase is
            // recorded.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.w("BillingHelper", "Unable to buy item, Error response: " + getResponseDesc(response));
                result = new BillingResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return;
            }
            // Stored only after the service accepts, so a rejected request leaves any earlier
            // pending purchase untouched.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // The result arrives in the activity's onActivityResult, which must hand it to
            // handleActivityResult with the same request code.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                    0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.w("BillingHelper", "SendIntentException while launching purchase flow for sku " + sku);
            result = new BillingResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
    }

    /**
     * 处理购买页面返回的结果
     *
     * @return requestCode是launchPurchaseFlow发起的则返回true
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, return false so the
        // activity can handle them itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        checkSetupDone("handleActivityResult");
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so each launched purchase is reported once, even if the
        // listener starts another purchase.
        purchaseListener = null;

        if (data == null) {
            // A null intent is reported as a bad response, with the pending listener already
            // cleared.
            listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }

        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Success needs both an OK activity result and an OK service code. An OK activity result
        // with another service code reports that code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successful resultcode from purchase activity.");
            if (purchaseData == null) {
                listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_ERROR,
                        "BillingHelper returned null purchaseData"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A canceled activity maps to HELPER_USER_CANCELLED, not to the service's own cancel
            // code 1.
            listener.onPurchaseFinished(new BillingResult(HELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * 在后台消耗一次购买，完成后在主线程回调listener
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Checked on the calling thread before the background task starts, as in
        // queryInventoryAsync.
        checkSetupDone("consume");
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    consume(purchase);
                    result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } catch (BillingException e) {
                    result = e.getResult();
                }
                final BillingResult finalResult = result;
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // As with the inventory query, the callback is dropped if the helper was
                        // disposed in the meantime.
                        if (!disposed && listener != null) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the calling thread; consumeAsync wraps it for background use. A missing token fails
     * before any service call.
     */
    void consume(Purchase purchase) throws BillingException {
        checkSetupDone("consume");
        String token = purchase.getToken();
        if (token == null || token.length() == 0) {
            throw new BillingException(HELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                    + purchase.getSku() + " " + purchase);
        }
        // The service returns its code as a plain int, not in a bundle. Anything but OK becomes a
        // BillingException with that code.
        int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(response, "Error consuming sku " + purchase.getSku());
        }
        logDebug("Successfully consumed sku: " + purchase.getSku());
    }

    /**
     * A null bundle or an absent RESPONSE_CODE reads as OK. The code may be an Integer or a Long,
     * narrowed to int; any other type gives HELPER_UNKNOWN_ERROR.
     */
    private int getResponseCodeFromBundle(Bundle bundle) {
        Object o = bundle != null ? bundle.get("RESPONSE_CODE") : null;
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return HELPER_UNKNOWN_ERROR;
    }

    /**
     * An intent without extras gives a null bundle, which reads as OK.
     */
    private int getResponseCodeFromIntent(Intent intent) {
        return getResponseCodeFromBundle(intent.getExtras());
    }

    /**
     * Codes without a case, such as 2, come back as the number followed by ":Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case HELPER_REMOTE_EXCEPTION:
                return "-1001:Remote exception during initialization";
            case HELPER_BAD_RESPONSE:
                return "-1002:Bad response received";
            case HELPER_VERIFICATION_FAILED:
                return "-1003:Purchase signature verification failed";
            case HELPER_SEND_INTENT_FAILED:
                return "-1004:Send intent failed";
            case HELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            case HELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "-1006:Unknown purchase response";
            case HELPER_MISSING_TOKEN:
                return "-1007:Missing token";
            case HELPER_UNKNOWN_ERROR:
                return "-1008:Unknown error";
            default:
                return code + ":Unknown";
        }
    }
}
