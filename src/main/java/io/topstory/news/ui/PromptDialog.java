/*
 * Builds a two-button prompt dialog. Its background, icon, title, description and buttons are
 * themed through NightModeUtils in the constructor, so the colours match the theme active when the
 * dialog is created. The layout is inflated once and becomes the dialog's content. One click
 * listener is shared by both buttons, so it has to tell them apart by the clicked view.
 */
package io.topstory.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class PromptDialog extends Dialog{
    private Context context;
    private TextView positiveButton;
    private TextView negativeButton;
    public PromptDialog(Context context) {
        super(context, AppResources.style.dialog);
        this.context=context;
        // Inflated with a null parent because the view is handed to setContentView afterwards
        // instead of being attached to a parent here.
        View  mView= LayoutInflater.from(context).inflate(AppResources.layout.prompt_dialog,null);
        TaskRunner.setBackground(mView,NightModeUtils.getThemeDrawable(context, AppResources.drawable.bg_card_common));
        ImageView icon= (ImageView) mView.findViewById(AppResources.id.iv_icon);
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(this.context,
                AppResources.drawable.icon_wifi));

        // Only the colours of the title and description are set; this class never sets their text,
        // so the strings come from the layout.
        TextView title= (TextView) mView.findViewById(AppResources.id.tv_dialog_title);
        title.setTextColor(NightModeUtils.getThemeColor(this.context, AppResources.color.primary_text_color));
        TextView desc= (TextView) mView.findViewById(AppResources.id.tv_dialog_desc);
        desc.setTextColor(NightModeUtils.getThemeColor(this.context, AppResources.color.secondary_text_color));

        positiveButton= (TextView) mView.findViewById(AppResources.id.btn_positive);
        TaskRunner.setBackground(positiveButton,NightModeUtils.getThemeDrawable(this.context, AppResources.drawable.bg_btn_selector));
        positiveButton.setTextColor(NightModeUtils.getThemeColor(this.context, AppResources.color.bt_text_color));

        negativeButton= (TextView) mView.findViewById(AppResources.id.btn_negative);
        TaskRunner.setBackground(negativeButton,NightModeUtils.getThemeDrawable(this.context, AppResources.drawable.bg_btn_selector));
        negativeButton.setTextColor(NightModeUtils.getThemeColor(this.context, AppResources.color.bt_text_color));
        setContentView(mView);
    }

    /**
     * Both buttons get the same listener. It can only be attached after construction, and each
     * call replaces whatever listener was set before.
     */
    public void setButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        negativeButton.setOnClickListener(listener);
    }
}
