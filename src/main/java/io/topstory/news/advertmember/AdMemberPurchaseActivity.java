/*
 * Purchase screen: onCreate builds the header, creates a PurchaseManager with this activity as
 * both success and inventory listener, and starts it. Loaded SKU details go to
 * AdMemberPurchaseView together with the billing object. A billing error or an empty inventory
 * shows the store name instead. On success it opens AdMemberInfoActivity with the
 * show_purchase_success extra and finishes itself, so back navigation skips this screen.
 */
package io.topstory.news.advertmember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.advertmember.view.AdMemberPurchaseView;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.view.LoadingCircleView;
import io.topstory.news.view.TitleBar;
import io.topstory.now.R;

import java.util.Map;

public class AdMemberPurchaseActivity extends BaseActionBarActivity implements View.OnClickListener,
        PurchaseSuccessListener, InventoryListener {

    private TextView errorText;
    private LoadingCircleView loadingView;
    private PurchaseManager billing;
    private AdMemberPurchaseView purchaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_member_purchase);
        initViews();
    }

    private void initViews() {
        View toolBar = findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.toolbar_background));

        //header
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.ad_free_title);
        titleBar.setBackClickListener(this);

        //icon
        ImageView imageView = (ImageView) findViewById(R.id.package_logo);
        TaskRunner.setDrawable(imageView, NightModeUtils.getThemeDrawable(this, R.drawable.package_head));

        //package title
        TextView titleText = (TextView) findViewById(R.id.vip_detail);
        titleText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_black_dark));
        titleText.setText(R.string.package_title);

        //loading
        loadingView = (LoadingCircleView) findViewById(R.id.loading);

        //error
        errorText = (TextView) findViewById(R.id.error_tip);
        errorText.setTextColor(NightModeUtils.getThemeColor(this, R.color.static_gray_dark));

        //初始化billing
        billing = new PurchaseManager(true);
        //设置purchase成功的监听器
        billing.setSuccessListener(this);

        purchaseView = (AdMemberPurchaseView) findViewById(R.id.ad_member_purchase);

        // Both listeners are registered before initHelper is called.
        billing.setInventoryListener(this);

        //初始化helper
        billing.initHelper(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
            overridePendingTransition(0, R.anim.exit_to_right);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billing is null-checked and then gets the result first; results it does not handle fall
        // through to the base class.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //ps purchase listener
    @Override
    public void onSuccess() {
        // A purchase reported while the screen is already finishing does not start the info
        // screen.
        if (isFinishing()) {
            return;
        }

        //跳到info页面，然后关闭这个activity
        Intent intent = new Intent(this, AdMemberInfoActivity.class);
        // AdMemberInfoActivity.showPurchaseSuccessIfNeeded reads this extra and shows the success
        // toast there.
        intent.putExtra("show_purchase_success", true);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_scale);
        // Finishing after starting the info screen removes this page from the back stack.
        finish();
    }

    //ps billing inventory success listener
    @Override
    public void onInventoryLoaded(Map<String, SkuDetails> skuDetails) {
        if (isFinishing()) {
            return;
        }

        // Missing or empty inventory is treated as a billing error.
        if (skuDetails == null || skuDetails.isEmpty()) {
            onError(null);
            return;
        }

        loadingView.setVisibility(View.GONE);
        // Runs only once inventory exists, after the loading indicator has been hidden.
        purchaseView.setData(billing, skuDetails);
    }

    //ps billing inventory listener
    @Override
    public void onError(String error) {
        errorText.setVisibility(View.VISIBLE);
        String storeName = AdMemberInfoActivity.getStoreName(AppContext.getInstance());
        errorText.setText(storeName);

        // Unlike the info screen, there is no button to disable here; only the message and the
        // loader change.
        loadingView.setVisibility(View.GONE);
    }

}
