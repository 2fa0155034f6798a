/*
 * Single-method callback that receives a consumed Purchase together with its BillingResult.
 */
package io.topstory.news.advertmember.sku;

public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
