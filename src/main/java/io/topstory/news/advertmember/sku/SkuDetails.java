/*
 * Holds one product's details, parsed once from a JSON string in the constructor. The getters
 * return the parsed fields, and toString prints the raw JSON that is kept alongside them.
 */
package io.topstory.news.advertmember.sku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SkuDetails包含一个独立产品的信息，由JSON字符串解析得到。
 */
public class SkuDetails {

    String sku;
    String type;
    String price;
    String title;
    String description;
    String productId;
    String json;

    /**
     * Throws JSONException when json is not a JSON object. Missing keys do not throw, since
     * optString falls back to a default string. The sku argument is stored as given, separate from
     * the productId read from the JSON.
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject object = new JSONObject(this.json);
        this.productId = object.optString("productId");
        this.type = object.optString("type");
        this.price = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }

    /**
     * 获取该产品的ID
     *
     * @return item的产品ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 包含该产品的价格
     *
     * @return 价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 包含该产品的标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
