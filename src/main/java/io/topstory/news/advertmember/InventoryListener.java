/*
 * Callback for an inventory query: either the loaded SKU details keyed by SKU, or an error
 * message.
 */
package io.topstory.news.advertmember;

import io.topstory.news.advertmember.sku.SkuDetails;

import java.util.Map;

public interface InventoryListener {
    void onInventoryLoaded(Map<String, SkuDetails> skuDetails);

    void onError(String error);
}
