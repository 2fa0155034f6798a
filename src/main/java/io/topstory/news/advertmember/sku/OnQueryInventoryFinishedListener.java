/*
 * Single-method callback that receives an inventory query's BillingResult and the Inventory.
 */
package io.topstory.news.advertmember.sku;

public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
