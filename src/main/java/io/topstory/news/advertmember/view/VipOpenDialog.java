/*
 * Base dialog that prompts the user to open an ad membership. The constructor inflates a shared
 * layout, themes its views for night mode, wires the buy and close buttons to onClick and calls
 * bindViews to set the icon and text. Subclasses override bindViews to reuse the same layout with
 * other wording. Clicking buy opens AdMemberPurchaseActivity, and any click then dismisses the
 * dialog.
 */
package io.topstory.news.advertmember.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.advertmember.AdMemberPurchaseActivity;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * 开通广告会员的提示弹框
 */
public class VipOpenDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept so that subclasses and onClick can reach theme resources and start activities. It is
     * the context passed to the constructor.
     */
    protected Context context;
    protected TextView titleView, descriptionView, buyButton;
    protected ImageView icon;

    public VipOpenDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.admember_dialog_layout, null);
        TaskRunner.setBackground(view, NightModeUtils.getThemeDrawable(context, R.drawable.admember_dialog_bg));

        icon = (ImageView) view.findViewById(R.id.admember_dialog_icon);
        titleView = (TextView) view.findViewById(R.id.admember_dialog_header_text);
        titleView.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.nightmode_descriptive_info_text_color));
        descriptionView = (TextView) view.findViewById(R.id.admember_dialog_description);
        descriptionView.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.admember_dialog_description_color));

        buyButton = (TextView) view.findViewById(R.id.admember_dialog_buy_button);
        TaskRunner.setBackground(buyButton, NightModeUtils.getThemeDrawable(this.context, R.drawable.button_onh1_rounded_selector));
        buyButton.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.image_text_content_color));
        buyButton.setOnClickListener(this);

        // Called from inside the constructor, so an override runs before the subclass's own field
        // initialisers and constructor body. The protected views are already found at this point.
        bindViews();

        ImageView closeButton = (ImageView) view.findViewById(R.id.admember_dialog_close_button);
        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.close_h_button));
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.VISIBLE);

        this.setContentView(view);
    }

    protected void bindViews() {
        TaskRunner.setBackground(icon, NightModeUtils.getThemeDrawable(this.context, R.drawable.vip_daikai_h));
        titleView.setText(R.string.admember_dialog_header_label);
        descriptionView.setText(R.string.admember_dialog_description_text);
        buyButton.setText(R.string.admember_buy_button_text);
    }

    @Override
    public void show() {
        super.show();
        TrackUtil.trackVipOpenPop("vip_open_pop_show");
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.admember_dialog_buy_button) {
                // 进入购买页面
                Intent intent = new Intent(context, AdMemberPurchaseActivity.class);
                context.startActivity(intent);
                // The fade transition is applied only when the context is an Activity. Other
                // contexts still start the page, just without the transition.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
                TrackUtil.trackVipOpenPop("click_buynow");
            }

            // Reached for both the buy and close buttons, since both use this listener.
            TaskRunner.dismissDialog(this);
        }
    }
}
