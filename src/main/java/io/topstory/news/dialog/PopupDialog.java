/*
 * Base themed popup dialog with a header (title and close image), a content frame, and a footer
 * bar with positive and negative buttons. The constructor inflates the fixed layout, caches the
 * views, themes them for day or night mode, and registers the dialog as its own show, dismiss and
 * key listener. Callers fill the dialog through the setters and attach listeners. Button and close
 * clicks are only hooked up once a listener is set. Show and dismiss push and pop pageName on
 * UserPathTracker and call the show or dismiss listener when one is set.
 */
package io.topstory.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.UserPathTracker;

public class PopupDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Protected so subclasses can adjust its layout params. setContentView(View) swaps its child.
     */
    protected FrameLayout contentFrame;

    /**
     * Page key pushed on show and popped on dismiss. It stays null unless setPageName is called.
     */
    private String pageName;
    private View headerView;
    private TextView titleView;
    private ImageView closeButton;
    private View dividerView;
    private View footerView;
    private LinearLayout buttonBar;
    private Button positiveButton;
    private Button negativeButton;
    private View bottomDivider;
    private View bodyView;

    private ButtonClickListener buttonListener;
    private ImageClickListener closeListener;
    private DismissListener dismissListener;
    private ShowListener showListener;
    private KeyListener keyListener;

    public PopupDialog(Context context) {
        super(context, AppResources.style.CharmDialog);
        // The int overload is not overridden, so this call installs the whole dialog layout that
        // initViews then searches.
        setContentView(AppResources.layout.popup_dialog);
        initViews();
        applyTheme(context);

        // The dialog listens to itself so it can track pages and forward events to the optional
        // listeners. Calling these Dialog setters again from outside would replace that handling.
        setOnDismissListener(this);
        setOnKeyListener(this);
        setOnShowListener(this);
    }

    private void initViews() {
        headerView = findViewById(AppResources.id.header_layout);
        bodyView = findViewById(AppResources.id.body_layout);
        titleView = (TextView) findViewById(AppResources.id.title);
        closeButton = (ImageView) findViewById(AppResources.id.close_button);
        dividerView = findViewById(AppResources.id.divider_view);
        contentFrame = (FrameLayout) findViewById(AppResources.id.content_frame);
        footerView = findViewById(AppResources.id.footer_layout);
        buttonBar = (LinearLayout) findViewById(AppResources.id.button_bar);
        positiveButton = (Button) findViewById(AppResources.id.positive_button);
        negativeButton = (Button) findViewById(AppResources.id.negative_button);
        bottomDivider = findViewById(AppResources.id.button_divider);
    }

    private void applyTheme(Context context) {
        TaskRunner.setBackground(headerView, NightModeUtils.getThemeDrawable(context, AppResources.drawable.card_mask));
        // Title color is picked from a direct night-mode check with fixed black or white
        // resources, not through getThemeColor.
        if (!NightModeUtils.isNightMode()) {
            titleView.setTextColor(context.getResources().getColor(AppResources.color.black_87));
        } else {
            titleView.setTextColor(context.getResources().getColor(AppResources.color.white_70));
        }
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.black_87));

        footerView.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.f1f1f1));

        TaskRunner.setBackground(positiveButton,
                NightModeUtils.getThemeDrawable(context, AppResources.drawable.timeline_item_background));
        positiveButton.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.timeline_menu_text));

        TaskRunner.setBackground(negativeButton,
                NightModeUtils.getThemeDrawable(context, AppResources.drawable.timeline_item_background));
        negativeButton.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.timeline_menu_text));

        bottomDivider.setBackgroundColor(NightModeUtils.getThemeColor(context, AppResources.color.f1f1f1));
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the title view inside the layout, not to the window title.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setCloseIcon(Drawable closeIcon) {
        closeButton.setImageDrawable(closeIcon);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    public void setBottomDividerVisibility(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    @Override
    public void setContentView(View view) {
        // Header and footer stay in place; only the child of contentFrame is replaced. A later
        // call drops the previous body view.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setButtonBarVisibility(int visibility) {
        buttonBar.setVisibility(visibility);
    }

    public void setPositiveVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
    }

    public void setPositiveClickable(boolean clickable) {
        positiveButton.setClickable(clickable);
    }

    public void setPositiveText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setPositiveTextRes(int textRes) {
        positiveButton.setText(textRes);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it for the current theme.
     */
    public void setPositiveTextColor(int textColorRes) {
        positiveButton.setTextColor(NightModeUtils.getThemeColor(getContext(), textColorRes));
    }

    public void setNegativeVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
    }

    public void setBodyVisibility(int visibility) {
        // Hiding the body also hides the divider, so the two always share one visibility.
        bodyView.setVisibility(visibility);
        setDividerVisibility(visibility);
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setNegativeTextRes(int textRes) {
        negativeButton.setText(textRes);
    }

    public void setNegativeIcon(Drawable buttonIcon) {
        // Replaces the themed button background set in applyTheme.
        TaskRunner.setBackground(negativeButton, buttonIcon);
    }

    public void setButtonListener(ButtonClickListener listener) {
        // Null is ignored. The buttons are only hooked to onClick once a listener is stored, so
        // onClick never sees a null buttonListener.
        if (listener != null) {
            buttonListener = listener;
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
        }
    }

    public void setCloseListener(ImageClickListener listener) {
        if (listener != null) {
            closeListener = listener;
            closeButton.setOnClickListener(this);
        }
    }

    public void setHeaderIcon(Drawable headerIcon) {
        TaskRunner.setBackground(headerView, headerIcon);
    }

    @Override
    public void onClick(View v) {
        // Each branch can only fire for a view registered in setButtonListener or
        // setCloseListener, so the matching listener is non-null.
        if (v.equals(positiveButton)) {
            buttonListener.onPositiveClick();
        } else if (v.equals(negativeButton)) {
            buttonListener.onNegativeClick();
        } else if (v.equals(closeButton)) {
            closeListener.onImageClick();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Pushed on show and popped with the same name on dismiss, so setPageName needs to be
        // called before the dialog is shown.
        UserPathTracker.pushPage(pageName);
        if (showListener != null) {
            showListener.onShown(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UserPathTracker.popPage(pageName);
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog);
        }
    }

    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // With no listener this returns false, which lets the dialog's default key handling, such
        // as back to cancel, run.
        return keyListener != null && keyListener.onKey(dialog, keyCode, event);
    }
}
