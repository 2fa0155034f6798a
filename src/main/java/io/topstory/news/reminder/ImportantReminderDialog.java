/*
 * Shows a themed dialog for an important feature: title, HTML body, an action button and a close
 * button taken from NewFeatureInfo, with the image fetched asynchronously. If the image loads, it
 * is rounded and its container made visible; if the bitmap comes back null, the dialog dismisses
 * itself. Tapping the action opens the feature URL and sets a flag so that the dismiss handler
 * does not also record a close event. Show, enter and close are each recorded through the popup
 * tracker under one popup name.
 */
package io.topstory.news.reminder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;
import com.c.a.b.f.d;

import io.topstory.news.data.NewsOrigin;
import io.topstory.news.reminder.NewFeatureInfo;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscribe.UrlCommand;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.BitmapUtils;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.TrackUtil;

public class ImportantReminderDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Shown only from the image callback, once a non-null bitmap has arrived.
     */
    final FrameLayout imageContainer;
    final ImageView image;
    private final ImageView closeButton;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView actionView;
    private final LinearLayout buttonContainer;

    private Context context;
    private NewFeatureInfo info;
    /**
     * True only after the action button was tapped; read by onDismiss to tell an action dismissal
     * from a plain close.
     */
    private boolean confirmed;

    public ImportantReminderDialog(Context context, NewFeatureInfo info) {
        super(context, AppResources.style.CommonDialogStyle);
        this.context = context;
        this.info = info;

        setContentView(AppResources.layout.new_feature_dialog);

        titleView = (TextView) findViewById(AppResources.id.title);
        buttonContainer = (LinearLayout) findViewById(AppResources.id.buttonContainer);
        imageContainer = (FrameLayout) findViewById(AppResources.id.imageContainer);
        image = (ImageView) findViewById(AppResources.id.image);
        contentView = (TextView) findViewById(AppResources.id.content);
        actionView = (TextView) findViewById(AppResources.id.action);
        closeButton = (ImageView) findViewById(AppResources.id.closeImage);

        // The callback may fire after the dialog is shown, so the image appears later or the
        // dialog closes itself.
        ImageLoaderHelper.displayImage(image, this.info.getImageUrl(), new d() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A failed load yields a null bitmap; the whole dialog is closed rather than shown
                // without its image.
                if (loadedImage == null) {
                    TaskRunner.dismissDialog((DialogInterface) ImportantReminderDialog.this);
                } else {
                    // Corners are rounded with a radius of 8 before display; the original bitmap
                    // is not set on the view.
                    Bitmap roundBitmap = BitmapUtils.getRoundedCornerBitmap(loadedImage, 8);
                    imageContainer.setVisibility(View.VISIBLE);
                    image.setImageBitmap(roundBitmap);
                }
            }
        });

        // One theme color is shared by title and content text, so both follow night mode together.
        int colorPrimary = NightModeUtils.getThemeColor(getContext(), AppResources.color.root_panel_background);
        
        titleView.setTextColor(colorPrimary);
        titleView.setText(this.info.getTitle());
        FontHelper.applyFontStyle(context, titleView, FontStyle.ROBOTO_MEDIUM);

        contentView.setTextColor(colorPrimary);
        // Content is parsed as HTML, so tags in the server text become formatting instead of
        // showing literally.
        contentView.setText(Html.fromHtml(this.info.getContent()));

        actionView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.primary_highlight));
        actionView.setOnClickListener(this);
        actionView.setText(this.info.getButtonText());
        TaskRunner.setBackground(actionView, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.new_feature_action_border));

        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.news_bg_pop_up));
        closeButton.setOnClickListener(this);

        TaskRunner.setBackground(buttonContainer, NightModeUtils.getThemeDrawable(context, AppResources.drawable.new_feature_btn));
        
        // The dialog listens to its own show and dismiss, which is where the tracking events are
        // sent.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        TrackUtil.trackPopupWindow("show", "important_reminding");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismiss after the action button skips this, so one visit records either enter or
        // close, never both.
        if (!confirmed) {
            TrackUtil.trackPopupWindow("close", "important_reminding");
        }
    }


    @Override
    public void onClick(View v) {
        if (v == actionView) {
            // Set before dismissal starts so onDismiss already sees it.
            confirmed = true;
            // The feature URL is run as a command tagged with the new-feature-dialog origin.
            UrlCommand.create(context, info.getUrl(), NewsOrigin.NEW_FEATURE_DIALOG.getValue()).execute();
            TrackUtil.trackPopupWindow("enter", "important_reminding");
            TaskRunner.dismissDialog((DialogInterface) this);
        } else if (v == closeButton) {
            // Close only dismisses; the close event is recorded by onDismiss since confirmed stays
            // false.
            TaskRunner.dismissDialog((DialogInterface) this);
        }
    }
}
