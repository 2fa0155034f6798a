/*
 * Member-status screen that shows the current expiry date and offers renewal through a
 * PurchaseManager. onCreate builds the views with the renew button hidden and starts billing. It
 * also shows a success toast when the screen is launched with the show_purchase_success extra. The
 * inventory callback keeps the SKU map and reveals the button; an empty map or a billing error
 * shows the store name and a disabled button instead. Tapping renew opens a VipRenewDialog, and a
 * completed purchase dismisses it and refreshes the expiry text from AdMemberDataHelper.
 */
package io.topstory.news.advertmember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.advertmember.view.VipRenewDialog;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.LoadingCircleView;
import io.topstory.news.view.TitleBar;
import io.topstory.now.R;

import java.util.Map;

public class AdMemberInfoActivity extends BaseActionBarActivity implements View.OnClickListener,
        PurchaseSuccessListener, InventoryListener {

    /**
     * Created in onCreate and released in onDestroy. It also receives activity results before the
     * base class does.
     */
    private PurchaseManager billing;

    /**
     * Stays null until onInventoryLoaded runs. It is handed to the dialog only once, when the
     * dialog is first built.
     */
    private Map<String, SkuDetails> skuDetails;

    private TextView purchaseButton;
    private TextView expireText;
    private LoadingCircleView loadingView;
    private TextView errorText;
    private VipRenewDialog purchaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_member_info);
        initViews();
        initBilling();
        showPurchaseSuccessIfNeeded();
    }

    private void initViews() {
        View toolBar = findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.toolbar_background));

        //header
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.ad_free_title);
        titleBar.setBackClickListener(this);

        //户口头像
        ImageView imageView = (ImageView) findViewById(R.id.vip_logo);
        TaskRunner.setDrawable(imageView, NightModeUtils.getThemeDrawable(this, R.drawable.vip_head));

        //户口titile
        TextView titleText = (TextView) findViewById(R.id.vip_title);
        titleText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_black_dark));
        titleText.setText(R.string.vip_title);

        //到期日
        expireText = (TextView) findViewById(R.id.vip_expiration);
        expireText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_white_dark));
        expireText.setText(AdMemberDataHelper.getExpireDate());

        //介绍
        TextView detailText = (TextView) findViewById(R.id.vip_detail);
        detailText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_gray_dark));
        detailText.setText(R.string.vip_detail);

        //续订
        purchaseButton = (TextView) findViewById(R.id.vip_subscribe);
        TaskRunner.setDrawable(purchaseButton, NightModeUtils.getThemeDrawable(this, R.drawable.vip_buy_button));
        purchaseButton.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_white_dark_alpha));
        purchaseButton.setText(R.string.vip_renew);
        purchaseButton.setOnClickListener(this);
        // Hidden until inventory loads or fails, so the renew dialog cannot be opened before
        // skuDetails is set.
        purchaseButton.setVisibility(View.GONE);

        //loading
        loadingView = (LoadingCircleView) findViewById(R.id.loading);

        //error
        errorText = (TextView) findViewById(R.id.error_tip);
        errorText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_gray_dark));
    }

    private void initBilling() {
        //初始化billing
        billing = new PurchaseManager(true);
        // Registered before initHelper is called, so this activity is already the listener when
        // billing starts.
        billing.setInventoryListener(this);
        //初始化helper
        billing.initHelper(this);
    }

    private void showPurchaseSuccessIfNeeded() {
        Intent intent = getIntent();
        // AdMemberPurchaseActivity.onSuccess puts this extra when it hands over to this screen
        // after a purchase.
        if (intent != null && intent.getBooleanExtra("show_purchase_success", false)) {
            TaskRunner.showToast(Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_LONG));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
            overridePendingTransition(0, R.anim.exit_to_right);
        } else if (id == R.id.vip_subscribe) {
            // The dialog, its SKU data and the success listener are set up once, on the first tap,
            // and later taps reuse them. A purchase therefore reports to onSuccess only after that
            // first tap.
            if (purchaseDialog == null) {
                purchaseDialog = new VipRenewDialog(this);
                purchaseDialog.setData(billing, skuDetails);
                //设置purchase成功的监听器
                billing.setSuccessListener(this);
            }
            purchaseDialog.show();

            TrackUtil.trackVipRenew();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the result first; only results it does not handle reach the base class.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.exit_to_right);
    }

    @Override
    protected void onDestroy() {
        billing.release();
        super.onDestroy();
    }

    //ps billing inventory success listener
    @Override
    public void onInventoryLoaded(Map<String, SkuDetails> skuDetails) {
        // Inventory can arrive after the user has left the screen, and the views are then not
        // touched.
        if (isFinishing()) {
            return;
        }

        this.skuDetails = skuDetails;
        if (this.skuDetails == null || this.skuDetails.isEmpty()) {
            // An empty inventory is shown the same way as a billing error.
            onError(null);
            return;
        }
        purchaseButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    //ps billing inventory listener
    @Override
    public void onError(String error) {
        errorText.setVisibility(View.VISIBLE);
        // The message shown is the store name chosen by getStoreName; the error string passed in
        // is not displayed.
        String storeName = getStoreName(AppContext.getInstance());
        errorText.setText(storeName);

        // The button stays visible but disabled, with the disabled drawable, so renewal is shown
        // as unavailable.
        purchaseButton.setEnabled(false);
        TaskRunner.setDrawable(purchaseButton, NightModeUtils.getThemeDrawable(this, R.drawable.vip_buy_button_disable));

        purchaseButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    //ps purchase success listener, 页面要显示支付成功
    @Override
    public void onSuccess() {
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }

        TaskRunner.showToast(Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_LONG));

        // Re-reads AdMemberDataHelper's expiry so any change made during the purchase appears
        // without reopening the screen.
        expireText.setText(AdMemberDataHelper.getExpireDate());
    }

    public static String getStoreName(Context context) {
        String storeName;

        // Whether the com.android.vending package is installed decides between the Google store
        // text and the generic store text.
        if (!NewsUtil.isPackageInstalled(context, "com.android.vending")) {
            storeName = context.getString(R.string.common_store);
        } else {
            storeName = context.getString(R.string.google_store);
        }

        return storeName;
    }

}
