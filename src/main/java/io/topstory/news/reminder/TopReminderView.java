/*
 * Shows a news item's first image as a top reminder with enter and close buttons, reporting to a
 * ReminderListener by list position. bind must be called before any tap, as both click paths use
 * the stored news, listener and position. Entering calls onEnter with the news action URL and then
 * onClose for the same position, so both paths end in the listener's close handling. Theme colors
 * and the night alpha are applied on bind and again after the image loads.
 */
package io.topstory.news.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.c.a.b.f.d;

import io.topstory.news.common.data.BaseNews;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.TrackUtil;

public class TopReminderView extends FrameLayout implements View.OnClickListener, ThemeListener {
    private final View bodyView;
    final ImageView enterImage;
    private final ImageView closeImage;

    private Context context;

    private ReminderListener listener;
    private BaseNews news;
    private int position;

    public TopReminderView(Context context) {
        super(context);
        this.context = context;
        inflate(context, AppResources.layout.top_reminding, this);

        enterImage = (ImageView) findViewById(AppResources.id.enterImage);
        bodyView = findViewById(AppResources.id.body);
        closeImage = (ImageView) findViewById(AppResources.id.closeImage);

        closeImage.setOnClickListener(this);
        enterImage.setOnClickListener(this);
    }

    /**
     * Replaces the previous news, position and listener, so a reused view reports for its latest
     * row.
     */
    public void bind(BaseNews news, int position, ReminderListener listener) {
        this.news = news;
        this.position = position;
        this.listener = listener;

        // The image arrives later; crop scaling and the bitmap are set only on success, leaving
        // the view as it was on failure.
        ImageLoaderHelper.displayImage(enterImage, news.getFirstImage(), new d() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    enterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    enterImage.setImageBitmap(loadedImage);

                    // Applied again because the night alpha acts on the current drawable, which
                    // has just been replaced.
                    onThemeChanged();
                }
            }
        });
        // Themes the view right away, before the image has arrived.
        onThemeChanged();
    }

    @Override
    public void onClick(final View v) {
        if (v == closeImage) {
            TrackUtil.trackPopupWindow("close", "top_reminding");
            // Reports the stored position so the listener knows which reminder was closed.
            listener.onClose(position);
        } else if (v == enterImage) {
            if (listener != null) {
                // The action URL is passed with the new-feature-dialog origin code.
                listener.onEnter(news.getActionUrl(), NewsOrigin.NEW_FEATURE_DIALOG.getValue());
            }
            TrackUtil.trackPopupWindow("enter", "top_reminding");
            // After entering, the same position is also reported as closed.
            listener.onClose(position);
        }
    }

    @Override
    public void onThemeChanged() {
        enterImage.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.container_background));
        closeImage.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.news_bg_pop_up));
        // Acts on whatever drawable is set at this moment, which before loading is whatever the
        // layout gave the view.
        NightModeUtils.applyNightAlpha(enterImage.getDrawable());
    }
}
