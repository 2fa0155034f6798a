/*
 * Shows a dialog with an available update's title and HTML body, plus an update button and a close
 * icon, all colored and drawn through the night-mode theme helpers. Showing it pushes a page onto
 * the user path tracker and logs a show event. Dismissing it pops that page and logs a close event
 * unless the update button was used. The update button opens the app page and then dismisses the
 * dialog, so every exit path passes through onDismiss.
 */
package io.topstory.news.update2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.update2.model.UpdateInfo;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.UserPathTracker;
import io.topstory.now.R;

public class UpdateDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    private final LinearLayout containerLayout;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView updateButton;
    private final ImageView closeButton;
    /**
     * Set only by the update button and never cleared, so once it is true the dismiss handler
     * skips the close event for this instance.
     */
    private boolean updateClicked;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, R.style.NewsAlertDialog);
        setContentView(R.layout.layout_dialog_update);
        titleView = (TextView) findViewById(R.id.content_title);
        containerLayout = (LinearLayout) findViewById(R.id.content_container);
        contentView = (TextView) findViewById(R.id.content_text);
        updateButton = (TextView) findViewById(R.id.btn_update);
        closeButton = (ImageView) findViewById(R.id.btn_close);

        // The title and body share one theme-resolved color, so both follow the current palette.
        int color = NightModeUtils.getThemeColor(getContext(), R.color.immersive_update_title);
        titleView.setTextColor(color);
        titleView.setText(updateInfo.getTitle());
        FontHelper.applyFontStyle(context, titleView, FontStyle.ROBOTO_MEDIUM);

        contentView.setTextColor(color);
        // The body is parsed as HTML, so markup in the update info renders as styled text instead
        // of raw tags.
        contentView.setText(Html.fromHtml(updateInfo.getContent()));

        updateButton.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.immersive_update_text_button));
        updateButton.setOnClickListener(this);
        TaskRunner.setBackground(updateButton,
                NightModeUtils.getThemeDrawable(getContext(), R.drawable.tip_immersive_update_button_selector));

        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.ic_close));
        closeButton.setOnClickListener(this);
        TaskRunner.setBackground(containerLayout,
                NightModeUtils.getThemeDrawable(context, R.drawable.dialog_background_v2_selector));

        // Registering the dialog as its own listener ties the tracker push and pop to real show
        // and dismiss events, including dismissal by the back key.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        UserPathTracker.pushPage("UpdateDialog");
        TrackHelper.trackCheckUpdate("show_dialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UserPathTracker.popPage("UpdateDialog");
        if (!updateClicked) {
            TrackHelper.trackCheckUpdate("close");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            // The flag is set before dismissing so that onDismiss, which reads it, logs only the
            // update event and not a close.
            updateClicked = true;
            ShareHelper.openAppPage(getContext());
            TaskRunner.dismissDialog(this);
            TrackHelper.trackCheckUpdate("update");
        } else if (v == closeButton) {
            TaskRunner.dismissDialog(this);
        }
    }

}
