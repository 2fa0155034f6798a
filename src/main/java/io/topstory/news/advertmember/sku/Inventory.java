/*
 * Holds the result of one inventory query in two maps keyed by SKU: product details under each
 * SkuDetails' product id, and purchases under each Purchase's sku. Only code in this package can
 * build and fill it, through the package-private constructor and add methods. Callers read from it
 * and drop consumed purchases with erasePurchase.
 */
package io.topstory.news.advertmember.sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询得到的库存：产品详情和已拥有的购买记录，均以SKU为键。
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        // The live map is returned, so changes made by callers show up in this inventory.
        return skuMap;
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    /**
     * 已消耗的购买从库存里去掉
     */
    public void erasePurchase(String sku) {
        purchaseMap.remove(sku);
    }

    List<String> getAllOwnedSkus() {
        // Returns a new list of the keys, so changing the list leaves the purchase map untouched.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        // Because entries are keyed by product id, a later entry for the same SKU replaces the
        // earlier one; addPurchase works the same way.
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
