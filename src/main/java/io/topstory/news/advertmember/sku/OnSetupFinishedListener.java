/*
 * Single-method callback that receives the BillingResult of a billing setup.
 */
package io.topstory.news.advertmember.sku;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
