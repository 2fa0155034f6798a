/*
 * Dialog that hosts an AdMemberPurchaseView so an expired member can choose a renewal option. The
 * constructor inflates and themes the layout and finds the embedded purchase view. setData passes
 * the manager and SKU details down to that view and registers this dialog as the manager's success
 * listener. When the manager reports success, onSuccess shows a toast and closes the dialog.
 */
package io.topstory.news.advertmember.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advertmember.PurchaseManager;
import io.topstory.news.advertmember.PurchaseSuccessListener;
import io.topstory.news.advertmember.sku.SkuDetails;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.Map;

/**
 * VIP过期续费的组件，组件主体是{@link AdMemberPurchaseView}，该类主要处理消息对话框
 */
public class VipRenewDialog extends Dialog implements View.OnClickListener, PurchaseSuccessListener {

    private Context context;
    private AdMemberPurchaseView purchaseView;

    public VipRenewDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.admember_renew_layout, null);
        TaskRunner.setBackground(view, NightModeUtils.getThemeDrawable(context, R.drawable.admember_dialog_bg));

        ImageView icon = (ImageView) view.findViewById(R.id.admember_dialog_icon);
        TaskRunner.setBackground(icon, NightModeUtils.getThemeDrawable(context, R.drawable.vip_daikai_h));

        TextView titleView = (TextView) view.findViewById(R.id.admember_dialog_header_text);
        titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.nightmode_descriptive_info_text_color));
        titleView.setText(R.string.admember_renew_dialog_header_label);

        TextView descriptionView = (TextView) view.findViewById(R.id.admember_dialog_description);
        descriptionView.setTextColor(NightModeUtils.getThemeColor(context, R.color.admember_dialog_description_color));
        descriptionView.setText(R.string.admember_renew_dialog_description);

        ImageView closeButton = (ImageView) view.findViewById(R.id.admember_dialog_close_button);
        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.close_h_button));
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.VISIBLE);

        // The purchase view is created by the inflated layout itself, so it shows no SKU data
        // until setData is called.
        purchaseView = (AdMemberPurchaseView) view.findViewById(R.id.admember_purchase_choice_view);

        this.setContentView(view);
    }

    /**
     * listener must not be null, since setSuccessListener is called on it directly. Registering
     * this dialog lets a completed purchase close it.
     */
    public void setData(PurchaseManager listener, Map<String, SkuDetails> skuDetails) {
        purchaseView.setData(listener, skuDetails);
        listener.setSuccessListener(this);
    }

    @Override
    public void show() {
        super.show();
        TrackUtil.trackVipRenewPop("vip_renew_pop_show");
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener, so any click here closes the dialog.
        if (v != null) {
            TaskRunner.dismissDialog(this);
        }
    }

    @Override
    public void onSuccess() {
        // The toast is shown before the dialog is dismissed, using the context kept from the
        // constructor.
        TaskRunner.showToast(Toast.makeText(context, context.getString(R.string.admember_payment_success_message), Toast.LENGTH_LONG));
        TaskRunner.dismissDialog(this);
    }
}
