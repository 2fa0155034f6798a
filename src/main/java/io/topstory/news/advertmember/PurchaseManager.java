/*
 * Drives in-app purchases of the VIP membership levels through BillingHelper. initHelper must run
 * first: it stores the context and starts asynchronous setup. Once setup succeeds it queries the
 * inventory, whose listener saves the SKU details, reports them to the InventoryListener and
 * consumes any owned purchase whose payload matches. launchPurchase starts a new purchase whose
 * callback verifies and consumes it too, so both paths end in the same consume listener, which
 * records the membership and notifies the PurchaseSuccessListener. release disposes the helper,
 * and every callback checks helper for null so results arriving afterwards are dropped.
 */
package io.topstory.news.advertmember;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.advertmember.sku.BillingHelper;
import io.topstory.news.advertmember.sku.BillingResult;
import io.topstory.news.advertmember.sku.Inventory;
import io.topstory.news.advertmember.sku.OnConsumeFinishedListener;
import io.topstory.news.advertmember.sku.OnPurchaseFinishedListener;
import io.topstory.news.advertmember.sku.OnQueryInventoryFinishedListener;
import io.topstory.news.advertmember.sku.OnSetupFinishedListener;
import io.topstory.news.advertmember.sku.Purchase;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.util.TrackUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseManager {

    /**
     * Membership length in days for each entry of skus, matched by position: index 0 gives 30, 1
     * gives 91 and 2 gives 365, so both lists must keep the same length and order.
     */
    private static int[] subscriptionDays = new int[]{30, 91, 365};

    // SKUs of the VIP subscription levels
    public static List<String> skus = new LinkedList<String>();

    static {
        skus.add("viplevel1");
        skus.add("viplevel2");
        skus.add("viplevel3");
    }

    /**
     * Decides both whether showAlert displays anything and which form of inventory query setup
     * uses.
     */
    boolean showAlerts;

    BillingHelper helper;

    /**
     * Filled by a successful inventory query and stays null until then.
     */
    Map<String, SkuDetails> skuDetails;

    InventoryListener inventoryListener;

    PurchaseSuccessListener successListener;

    /**
     * Sent with every purchase launched here and compared against each returned purchase's payload
     * in verifyPurchase.
     */
    private String developerPayload;

    private Context context;

    public PurchaseManager(boolean showAlerts) {
        this.showAlerts = showAlerts;
        this.developerPayload = "SWzD2zv3UPVDVsWlE";
    }

    public void setInventoryListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    public void setSuccessListener(PurchaseSuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * Must run before launchPurchase or showAlert, because those use helper and context without
     * checking them.
     */
    public void initHelper(Context context) {
        this.context = context;
        // setup helper
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsc8dO4aWvKigjsHlJCLtETROY/e4TbE+"
                + "YOoQKvqIUPenENs+HPNC8ZpMeXc98Vf5oejzEMuxwmJOviyeHBwSQbIHCywB/QFzNm2az+cxmG1LmV+"
                + "eBi4+3Pogen0bqLRq9k6aQXU3llxjVpmFFTzoALZhUpk41TinLwe61KnvcjbQRKrSUd9c6qdfzmibO+"
                + "3S88FP0eViqkCt/q+fkexGZ7Ow6QvUzNpOzqYg75lnbcAx1ZeJ1FuDSHje7p/sZuN6zcqFrDNZO4If"
                + "tMONtDtD5bDBaaCVFYpIIXbJRo/SWzD2zv3UPVDVsWlEa4UR1ZaVqHGsywCuM7wg2pjkK64MAwIDAQAB";
        helper = new BillingHelper(context, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        helper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        helper.startSetup(new OnSetupFinishedListener() {
            public void onSetupFinished(final BillingResult result) {
                Log.d("PurchaseManager", "Setup finished.");
                // The follow-up is handed to TaskRunner rather than done in the setup callback; a
                // failure ends here with one onError call, carrying "mHelper is null" if release
                // ran meanwhile, otherwise the result's message.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = true;
                        String errorMessage = null;
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.w("PurchaseManager", "onIabSetupFinished failed!");
                            success = false;
                        } else if (helper == null) {
                            Log.w("PurchaseManager", "mHelper is null");
                            success = false;
                        }
                        if (!success) {
                            if (inventoryListener != null) {
                                errorMessage = (helper == null) ? "mHelper is null" : result.getMessage();
                                inventoryListener.onError(errorMessage);
                            }
                            return;
                        }
                        // IAB is fully set up. Now, let's get an inventory of stuff we
                        // own.
                        Log.d("PurchaseManager", "Setup successful. Querying inventory.");
                        // With alerts off the plain query form is used; with alerts on the query
                        // also passes true and the three VIP skus.
                        if (!showAlerts) {
                            helper.queryInventoryAsync(queryFinishedListener);
                        } else {
                            helper.queryInventoryAsync(true, skus, queryFinishedListener);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first failing check among a released helper, a failed result and a null inventory
     * supplies the error text; only a clean result reaches the listener and the consumption step.
     */
    OnQueryInventoryFinishedListener queryFinishedListener = new OnQueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result,
                Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.

            // Is it a failure?
            Log.d("PurchaseManager", "Query inventory finished.");
            boolean success = true;
            String errorMessage = null;
            if (helper == null) {
                Log.w("PurchaseManager", "mHelper is null");
                success = false;
                errorMessage = "mHelper is null";
            } else if (result.isFailure()) {
                Log.w("PurchaseManager", "Failed to query inventory: " + result);
                success = false;
                errorMessage = result.getMessage();
            } else if (inventory == null) {
                Log.w("PurchaseManager", "inventory is null.");
                success = false;
                errorMessage = "inventory is null";
            }
            if (!success) {
                if (inventoryListener != null) {
                    inventoryListener.onError(errorMessage);
                }
                return;
            }
            Log.d("PurchaseManager", "Query inventory was successful.");
            skuDetails = inventory.getSkuDetailsMap();
            if (inventoryListener != null) {
                inventoryListener.onInventoryLoaded(skuDetails);
            }
            // Runs after the listener is notified, so the inventory is reported even while owned
            // purchases are still being consumed; only SKUs present in the details map are
            // checked.
            consumeOwnedPurchases(skuDetails.keySet(), inventory);
        }
    };

    /**
     * Starts one asynchronous consume, each with its own new listener, per owned purchase that
     * passes verifyPurchase; purchases with another payload stay unconsumed and unrecorded.
     */
    private void consumeOwnedPurchases(Set<String> skuDetails, Inventory inventory) {
        for (String sku : skuDetails) {
            Purchase purchase = inventory.getPurchase(sku);
            if (purchase != null && verifyPurchase(purchase)) {
                Log.d("PurchaseManager", "We have purchase. Consuming it.");
                helper.consumeAsync(inventory.getPurchase(sku), createConsumeListener());
            }
        }
    }

    // Called when consumption is complete
    final OnConsumeFinishedListener createConsumeListener() {
        // Shared end of both the inventory path and the purchase path. A successful consume with a
        // non-null purchase records the SKU, purchase time and day count, then notifies the
        // success listener and tracks pay_success; a failed consume shows an alert and tracks
        // pay_fail with the result text.
        return new OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, BillingResult result) {
                Log.d("PurchaseManager", "Consumption finished. Purchase: " + purchase + ", result: "
                        + result);
                if (helper == null) {
                    Log.w("PurchaseManager", "mHelper is null");
                    return;
                }
                if (result.isSuccess()) {
                    // successfully consumed, so record the purchased membership
                    Log.d("PurchaseManager", "Consumption successful. Provisioning.");
                    if (purchase != null) {
                        AdMemberDataHelper.recordPurchase(purchase.getSku(), purchase.getPurchaseTime(),
                                getDurationDays(purchase.getSku()));
                        // 买成功了， 想要在出一个event
                        if (successListener != null) {
                            successListener.onSuccess();
                        }
                        TrackUtil.trackVipPay("pay_success",null);
                    }
                } else {
                    showAlert("Error while consuming: " + result);
                    TrackUtil.trackVipPay("pay_fail",result.toString());
                }
                Log.d("PurchaseManager", "End consumption flow.");
            }
        };
    }

    /**
     * Finds the SKU's position in skus and returns the day count at that index, for example
     * "viplevel2" is index 1, giving 91; an unknown SKU gives 0. Any SKU appended to skus needs a
     * matching entry in subscriptionDays.
     */
    private int getDurationDays(String sku) {
        int level = -1;
        for (int i = 0; i < skus.size(); ++i) {
            if (skus.get(i).equals(sku)) {
                level = i;
                break;
            }
        }
        return (level >= 0) ? subscriptionDays[level] : 0;
    }

    /**
     * Starts the purchase flow with request code 10001 and the fixed payload; the outcome arrives
     * in purchaseFinishedListener.
     */
    public void launchPurchase(Activity activity, String sku) {
        helper.launchPurchaseFlow(activity, sku, 10001, purchaseFinishedListener,
                developerPayload);
    }

    // Callback for when a purchase is finished
    OnPurchaseFinishedListener purchaseFinishedListener = new OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("PurchaseManager", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.

            if (helper == null) {
                Log.w("PurchaseManager", "mHelper is null");
                return;
            }

            if (result.isFailure()) {
                Log.w("PurchaseManager", "Purchase finished but failed!" + result);
                // A failure with response -1005 is only logged, with no alert and no pay_fail
                // tracking; every other failure gets both.
                if (result.getResponse() != -1005) {
                    showAlert("Error purchasing: " + result);
                    TrackUtil.trackVipPay("pay_fail",result.toString());
                }
                return;
            }
            // An unverified purchase triggers an alert but is neither consumed nor recorded.
            if (!verifyPurchase(purchase)) {
                showAlert("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d("PurchaseManager", "Purchase successful, Starting consumption.");
            // 买成功了， 调用consume

            helper.consumeAsync(purchase, createConsumeListener());
        }
    };

    /**
     * Accepts a purchase only when its payload equals the stored one; a null payload gives false
     * because equals is called on the stored string.
     */
    private boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        if (!developerPayload.equals(payload)) {
            return false;
        }

        return true;
    }

    // Shows an alert dialog when alerts are enabled
    final void showAlert(String message) {
        if (!showAlerts) {
            return;
        }
        // Uses the context saved by initHelper; the single OK button has no listener, so it just
        // dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("PurchaseManager", "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Returns true only when a live helper handled the result; false when the helper was released
     * or did not handle it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PurchaseManager", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (helper == null) {
            Log.w("PurchaseManager", "mHelper is null");
            return false;
        }

        // Pass on the activity result to the helper for handling
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            return false;
        } else {
            Log.d("PurchaseManager", "onActivityResult handled by IABUtil.");
        }
        return true;
    }

    /**
     * Disposes the helper and clears the field so the callbacks' null checks stop later results; a
     * second call does nothing.
     */
    public void release() {
        Log.d("PurchaseManager", "release helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
