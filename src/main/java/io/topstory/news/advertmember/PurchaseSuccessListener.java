/*
 * Callback with no arguments, fired after a purchase is consumed and recorded.
 */
package io.topstory.news.advertmember;

public interface PurchaseSuccessListener {

    void onSuccess();
}
