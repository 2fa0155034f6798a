/*
 * Shows a themed prompt that lets the user turn on push notifications. The constructor inflates
 * the layout, wires both buttons to this dialog as click listener and applies theme colours. The
 * open button stores the setting as enabled, while the close button, back key and outside touch
 * only record a close event. applyTheme can be called again later to repaint the same views.
 */
package io.topstory.news.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class PushDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as the Activity rather than a plain Context because layout inflation and every theme
     * lookup in applyTheme go through it.
     */
    private Activity activity;

    private View contentView;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconView;
    private TextView openButton;
    private TextView closeButton;

    public PushDialog(Activity context) {
        super(context, R.style.dialog_classic);
        activity = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.alert_dialog, null);
        // The content view must be set before the findViewById calls below, which search inside
        // it.
        setContentView(contentView);

        titleText = (TextView) findViewById(R.id.title);
        descriptionText = (TextView) findViewById(R.id.description);
        iconView = (ImageView) findViewById(R.id.icon);
        openButton = (TextView) findViewById(R.id.open);
        openButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        // Touching outside or pressing back cancels the dialog, which reaches the cancel listener
        // and is tracked the same way as the close button.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TrackUtil.trackPopupWindow("click", "close_push");
            }
        });
        applyTheme();
    }

    /**
     * Every colour and drawable is resolved through NightModeUtils against the activity, so
     * calling this again after a theme switch refreshes all six views without re-inflating.
     */
    public void applyTheme() {
        contentView.setBackgroundColor(NightModeUtils.getThemeColor(activity, R.color.white));
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(activity, R.drawable.remind_icon));
        titleText.setTextColor(NightModeUtils.getThemeColor(activity, R.color.text_theme));
        descriptionText.setTextColor(NightModeUtils.getThemeColor(activity, R.color.text_theme));

        closeButton.setTextColor(NightModeUtils.getThemeColor(activity, R.color.text_theme));
        openButton.setTextColor(NightModeUtils.getThemeColor(activity, R.color.text_theme));
        // The open button takes the right-hand button drawable and the close button the left-hand
        // one.
        TaskRunner.setBackground(openButton, NightModeUtils.getThemeDrawable(activity, R.drawable.dialog_right_button));
        TaskRunner.setBackground(closeButton, NightModeUtils.getThemeDrawable(activity, R.drawable.dialog_left_button));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with the fields set in initViews, and taps on any other
        // view are ignored.
        if (v == openButton) {
            AppSettings.getInstance().setPushNotification(true);
            TrackUtil.trackPopupWindow("click", "open_push");
            // dismiss does not call the cancel listener, so each button tap produces exactly one
            // tracking event.
            dismiss();
        } else if (v == closeButton) {
            TrackUtil.trackPopupWindow("click", "close_push");
            dismiss();
        }
    }
}
