/*
 * Reuses the open-membership dialog layout with expiry wording. Its buy button opens a renewal
 * dialog, passing on the purchase manager and SKU details that setData stored. setData must be
 * called before the buy button is clicked, since both values are passed on as they are.
 */
package io.topstory.news.advertmember.view;

import android.content.Context;
import android.view.View;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.advertmember.PurchaseManager;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.Map;

/**
 * 过期提醒的弹窗
 */
public class VipExpireDialog extends VipOpenDialog {

    private PurchaseManager purchaser;
    private Map<String, SkuDetails> skuDetails;

    public VipExpireDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        TaskRunner.setBackground(icon, NightModeUtils.getThemeDrawable(this.context, R.drawable.vip_daikai_h));
        titleView.setText(R.string.admember_expire_dialog_header_label);
        descriptionView.setText(getContext().getResources().getString(R.string.admember_expire_dialog_description_text,
                AdMemberDataHelper.getExpireDate()));
        buyButton.setText(R.string.admember_expire_buy_button_text);
    }

    @Override
    public void show() {
        super.show();
        TrackUtil.trackVipExpireRemindPop("vip_expire_remind_pop_show");
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.admember_dialog_buy_button) {
                // 显示续费组件
                VipRenewDialog dialog = new VipRenewDialog(context);
                dialog.setData(purchaser, skuDetails);
                dialog.show();
            }

            // Any click, whether on buy or close, dismisses this dialog and logs the same tracking
            // event.
            TaskRunner.dismissDialog(this);
            TrackUtil.trackVipExpireRemindPop("click_renewnow");
        }
    }

    public void setData(PurchaseManager purchaser, Map<String, SkuDetails> skuDetails) {
        this.purchaser = purchaser;
        this.skuDetails = skuDetails;
    }
}
