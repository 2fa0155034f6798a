/*
 * Single-method callback that receives a purchase's BillingResult and the Purchase itself.
 */
package io.topstory.news.advertmember.sku;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
