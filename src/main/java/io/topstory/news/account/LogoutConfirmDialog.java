/*
 * Builds a popup asking the user to confirm sign-out: a themed, padded text body, OK and Cancel
 * buttons, and the dialog itself as their listener.
 */
package io.topstory.news.account;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

public class LogoutConfirmDialog extends PopupDialog implements ButtonClickListener {
    public LogoutConfirmDialog(Context context) {
        super(context);
        setPageName("LogoutConfirm");
        setTitle(R.string.account_logout_title);

        TextView contentView = new TextView(getContext());
        // The dimension resource is already converted to raw pixels, so the unit must be
        // COMPLEX_UNIT_PX; the default sp unit would scale the size a second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tutorial_tip_text_size));
        contentView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.weather_remind_content_day));
        contentView.setText(R.string.account_logout_content);
        // The same padding value is used on all four sides of the body text.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.weather_remind_content_padding);
        contentView.setPadding(padding, padding, padding, padding);
        setContentView(contentView);

        setPositiveTextRes(R.string.dialog_ok);
        setNegativeTextRes(R.string.dialog_cancel);
        setBottomDividerVisibility(View.VISIBLE);

        // The dialog handles its own button clicks. Being cancelable, it can also be closed
        // without choosing either button, which leaves the account signed in.
        setButtonListener(this);
        setCancelable(true);
    }

    @Override
    public void onNegativeClick() {
        TaskRunner.dismissDialog((DialogInterface) this);
    }

    @Override
    public void onPositiveClick() {
        // Signs out; the LOGOUT event then makes AccountActivity dismiss this dialog. onNegativeClick
        // only dismisses the dialog.
        AccountManager2.getInstance().signOut(getContext());
    }
}
