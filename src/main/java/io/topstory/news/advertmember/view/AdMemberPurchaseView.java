/*
 * Shows up to three purchase options, each a clickable background with a title and a price, filled
 * from a map of SKU details. The constructor inflates the layout, collects each slot's views into
 * parallel lists and registers this view as their click handler. setData stores the purchase
 * manager and fills the slots in the order of PurchaseManager.skus. A click reads the product ID
 * stored as the item's tag, launches the purchase through the manager and logs an event chosen by
 * membership state and SKU.
 */
package io.topstory.news.advertmember.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.advertmember.PurchaseManager;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 会员购买选项的View
 */
public class AdMemberPurchaseView extends LinearLayout implements View.OnClickListener {

    private PurchaseManager listener;
    /**
     * itemViews, titleViews and priceViews are parallel lists, so index i in each belongs to the
     * same slot.
     */
    private List<View> itemViews = new LinkedList<View>();
    private List<TextView> titleViews = new LinkedList<TextView>();
    private List<TextView> priceViews = new LinkedList<TextView>();

    public AdMemberPurchaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        bindClickListeners();
    }

    public AdMemberPurchaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMemberPurchaseView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.admember_purchase_choice_view, this);

        View itemIcon = findViewById(R.id.admember_purchase_item1_bg);
        TaskRunner.setBackground(itemIcon, NightModeUtils.getThemeDrawable(context, R.drawable.admember_purchase_item1_bg));

        int textColor = NightModeUtils.getThemeColor(context, R.color.image_text_content_color);
        TextView itemTitle = (TextView) findViewById(R.id.admember_purchase_item1_title);
        itemTitle.setTextColor(textColor);
        TextView itemPrice = (TextView) findViewById(R.id.admember_purchase_item1_price);
        itemPrice.setTextColor(textColor);

        // Adding in item1, item2, item3 order keeps the three lists aligned, so slot i shows the
        // i-th selected SKU.
        itemViews.add(itemIcon);
        titleViews.add(itemTitle);
        priceViews.add(itemPrice);

        itemIcon = findViewById(R.id.admember_purchase_item2_bg);
        TaskRunner.setBackground(itemIcon, NightModeUtils.getThemeDrawable(context, R.drawable.admember_purchase_item2_bg));
        itemTitle = (TextView) findViewById(R.id.admember_purchase_item2_title);
        itemTitle.setTextColor(textColor);
        itemPrice = (TextView) findViewById(R.id.admember_purchase_item2_price);
        itemPrice.setTextColor(textColor);

        itemViews.add(itemIcon);
        titleViews.add(itemTitle);
        priceViews.add(itemPrice);

        itemIcon = findViewById(R.id.admember_purchase_item3_bg);
        TaskRunner.setBackground(itemIcon, NightModeUtils.getThemeDrawable(context, R.drawable.admember_purchase_item3_bg));
        itemTitle = (TextView) findViewById(R.id.admember_purchase_item3_title);
        itemTitle.setTextColor(textColor);
        itemPrice = (TextView) findViewById(R.id.admember_purchase_item3_price);
        itemPrice.setTextColor(textColor);

        itemViews.add(itemIcon);
        titleViews.add(itemTitle);
        priceViews.add(itemPrice);
    }

    private void bindClickListeners() {
        for (View v : itemViews) {
            v.setOnClickListener(this);
        }
    }

    /**
     * 填充VIP权益的价格明细信息
     * @param listener  监听回调
     * @param skuDetails 以SKU为键的SKU详细信息
     */
    public void setData(PurchaseManager listener, Map<String, SkuDetails> skuDetails) {
        // The listener is stored before the slots are filled. Until it is set, onClick does
        // nothing.
        this.listener = listener;
        showSkus(skuDetails);
    }

    private void showSkus(Map<String, SkuDetails> skuDetails) {
        // A null or empty map returns early, leaving every slot as the layout defined it while the
        // listener stays set.
        if (skuDetails == null || skuDetails.isEmpty()) {
            return;
        }

        List<SkuDetails> values = selectSkus(skuDetails);
        // Only as many SKUs as there are slots are shown. With three slots, lastIndex is 2 and the
        // loop breaks on a fourth SKU. Slots past the last SKU are not touched.
        int lastIndex = itemViews.size() - 1;
        int i = 0;
        for (SkuDetails sku : values) {
            if (i <= lastIndex) {
                itemViews.get(i).setVisibility(VISIBLE);
                // The product ID is kept as the tag so onClick can tell which option was chosen.
                itemViews.get(i).setTag(sku.getProductId());
                String title = sku.getTitle();
                // Cuts the title at the first '(' unless it is the first character. For example,
                // 'One month (App)' becomes 'One month ' with a trailing space, while a title
                // starting with '(' is kept whole.
                int index = title.indexOf("(");
                if (index > 0) {
                    title = title.substring(0, index);
                }
                titleViews.get(i).setText(title);
                priceViews.get(i).setText(sku.getPrice());
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * Walks PurchaseManager.skus in order and picks the map entry whose key matches each one. SKUs
     * missing from the map are skipped, and map keys not in the list are dropped. With skus [a, b,
     * c] and a map holding c and a, the result is [a, c].
     */
    private List<SkuDetails> selectSkus(Map<String, SkuDetails> skuDetails) {
        List<SkuDetails> values = new LinkedList<SkuDetails>();
        // SKU列表的顺序就是展示的顺序
        for (String sku : PurchaseManager.skus) {
            for (Map.Entry<String, SkuDetails> entry : skuDetails.entrySet()) {
                if (sku.equals(entry.getKey())) {
                    values.add(entry.getValue());
                    break;
                }
            }
        }

        return values;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v != null && v.getTag() != null) {
            String sku = (String) v.getTag();
            // The context is cast to Activity, so this view must sit in an Activity context for a
            // click to work.
            listener.launchPurchase((Activity) getContext(), sku);

            if (AdMemberDataHelper.hasMembership()) {
                TrackUtil.trackVipRenewPop(clickEventName(true, sku));
            } else {
                TrackUtil.trackVipBuyList(clickEventName(false, sku));
            }
        }
    }

    /**
     * Maps the first three entries of PurchaseManager.skus, by position, to the one-month,
     * three-month and one-year event names. Any other SKU gives null.
     */
    private String clickEventName(boolean fromRenew, String sku) {
        if (PurchaseManager.skus.get(0).equals(sku)) {
            return fromRenew ? "click_renew_onemonth" : "click_buy_onemonth";
        } else if (PurchaseManager.skus.get(1).equals(sku)) {
            return fromRenew ? "click_renew_threemonth" : "click_buy_threemonth";
        } else if (PurchaseManager.skus.get(2).equals(sku)) {
            return fromRenew ? "click_renew_oneyear" : "click_buy_oneyear";
        }

        return null;
    }
}
