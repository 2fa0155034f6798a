/*
 * Shows a rating prompt with two choices: the first records an unhappy response and opens
 * feedback, the second records a happy response and opens app rating. show() builds a PopupDialog
 * around a custom layout and hands it to TaskRunner. The close icon and both option rows call back
 * into this class, which tracks an event and dismisses that dialog. show() must run before any
 * callback, since the callbacks use the dialog it assigns.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.dialog.ImageClickListener;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;

/**
 * app 打分弹窗。
 */
public class RateDialog implements View.OnClickListener, ImageClickListener {

    private Context context;

    private PopupDialog dialog;

    private View contentView;

    private TextView titleView;

    private LinearLayout firstOption, secondOption;

    private ImageView firstIcon, secondIcon;

    private TextView firstLabel, secondLabel;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new PopupDialog(context);
        dialog.setHeaderIcon(NightModeUtils.getThemeDrawable(context, AppResources.drawable.feedback_like));
        dialog.setPageName("RateUs");
        dialog.setCloseListener(this);
        dialog.setTitle(AppResources.string.caribbean_rate_title);
        dialog.setCloseIcon(NightModeUtils.getThemeDrawable(context, AppResources.drawable.caribbean_ic_dialog_close));
        dialog.setContentView(createContentView());
        // The footer and button bar are hidden, so the two option rows and the close icon are the
        // only actions.
        dialog.setFooterVisibility(View.GONE);
        dialog.setButtonBarVisibility(View.GONE);
        dialog.setCancelable(true);
        // The back key cancels the dialog; a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        TaskRunner.manageDialog(dialog);
    }

    /**
     * Inflates the layout, binds the title and the icon and label of both options, and registers
     * this class as the click listener on each option row. applyTheme must run after binding
     * because it writes to these fields.
     */
    private View createContentView() {
        contentView = View.inflate(context, AppResources.layout.rate_dialog, null);
        titleView = (TextView) contentView.findViewById(AppResources.id.rate_title);

        firstOption = (LinearLayout) contentView.findViewById(AppResources.id.rate_option1);
        firstOption.setOnClickListener(this);
        firstIcon = (ImageView) contentView.findViewById(AppResources.id.rate_icon1);
        firstLabel = (TextView) contentView.findViewById(AppResources.id.rate_label1);

        secondOption = (LinearLayout) contentView.findViewById(AppResources.id.rate_option2);
        secondOption.setOnClickListener(this);
        secondIcon = (ImageView) contentView.findViewById(AppResources.id.rate_icon2);
        secondLabel = (TextView) contentView.findViewById(AppResources.id.rate_label2);

        applyTheme();
        return contentView;
    }

    private void applyTheme() {
        // Colors and drawables are fetched through NightModeUtils so they match the current day or
        // night theme.
        titleView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.rate_title));
        firstOption.setBackgroundDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.selector_rate_dialog_option));
        firstIcon.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.rate_dialog_feedback));
        firstLabel.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.rate_option_label));
        secondOption.setBackgroundDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.selector_rate_dialog_option));
        secondIcon.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.tag_community));
        // The second label picks its color by checking night mode directly rather than through a
        // themed lookup: black_30 by day, tag_community at night.
        if (!NightModeUtils.isNightMode()) {
            secondLabel.setTextColor(context.getResources().getColor(AppResources.color.black_30));
        } else {
            secondLabel.setTextColor(context.getResources().getColor(AppResources.color.tag_community));
        }
    }

    @Override
    public void onImageClick() {
        // Close-icon tap: records the close event, then dismisses.
        TrackHelper.trackRateAppClose();
        TaskRunner.dismissDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and so is any view other than the two option rows.
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == AppResources.id.rate_option1) {
            TrackHelper.trackRateAppCry();
            // The dialog is dismissed before the app leaves for the feedback or rating page.
            TaskRunner.dismissDialog(dialog);
            ShareHelper.sendFeedback(context);
        } else if (id == AppResources.id.rate_option2) {
            TrackHelper.trackRateAppHappy();
            TaskRunner.dismissDialog(dialog);
            ShareHelper.rateApp(context);
        }
    }
}
