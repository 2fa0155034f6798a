/*
 * Extends d to report image load outcomes to ImageLoadTracker and to finish image views once a
 * bitmap arrives. When a bitmap reaches an ImageView, a task posted through TaskRunner reads a
 * view tag to decide whether to resize the view and apply the configured scale type. The task then
 * applies night-mode alpha and re-shows any progress and retry views stored in the view's tags.
 * Failures and null bitmaps are reported with the view's context, or with null when there is no
 * view.
 */
package io.topstory.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.c.a.b.f.d;
import com.lorsania.util.TaskRunner;

import io.topstory.news.analytics.ImageLoadTracker;
import io.topstory.news.data.TabKind;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class NewsImageListener extends d {

    private ImageLoadTracker analytics;

    /**
     * Applied after a successful load; it is CENTER_CROP unless the second constructor supplies
     * another type.
     */
    ScaleType scaleType = ScaleType.CENTER_CROP;

    public NewsImageListener() {
        this.analytics = ImageLoadTracker.getInstance();
    }

    public NewsImageListener(ScaleType scaleType) {
        this.scaleType = scaleType;
        this.analytics = ImageLoadTracker.getInstance();
    }

    @Override
    public void a(final String imageUri, final View view, final Bitmap loadedBitmap) {
        super.a(imageUri, view, loadedBitmap);
        // A null bitmap goes to recordHit with a suffix on the URI, and only when the URI is
        // non-empty; a non-null bitmap goes to recordMiss.
        if (loadedBitmap == null) {
            if (!TextUtils.isEmpty(imageUri)) {
                Context context = view == null ? null : view.getContext();
                analytics.recordHit(context, imageUri + ", bitmap is null");
            }
        } else {
            analytics.recordMiss();
            if (view instanceof ImageView) {
                // The view work runs later inside a Runnable posted through TaskRunner, not
                // inline. Night alpha and restoreViews run even when shouldLoadImage returns
                // false.
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView imageView = (ImageView) view;
                        if (shouldLoadImage(imageView)) {
                            applyFunnyAspect(imageUri, imageView, loadedBitmap);//适应视图
                            imageView.setScaleType(scaleType);
                        }

                        NightModeUtils.applyNightAlpha(imageView.getDrawable());
                        
                        restoreViews(imageView);
                    }
                });
            }
        }
    }

    //图片是否应加载。
    final boolean shouldLoadImage(ImageView view) {
        // Check whether to display image
        final Object shouldLoadImageWhenFinished = view.getTag(R.id.ITEM_IMAGE_SHOULD_LOAD_IMAGE_WHEN_FINISHED);
        // A missing or non-Integer tag means load; an Integer tag of 0 means skip, and any other
        // value means load.
        return (shouldLoadImageWhenFinished != null && shouldLoadImageWhenFinished instanceof Integer) ? (Integer) shouldLoadImageWhenFinished != 0 : true;
    }

    private void applyFunnyAspect(String imageUri, final ImageView view, final Bitmap loadedBitmap) {
        final Object tabKind = view.getTag(R.id.list_news_image_should_reset_measure);
        if (tabKind != null && tabKind instanceof Integer && (Integer) tabKind == TabKind.FUNNY.getValue()) {
            // Only views tagged with the FUNNY tab kind are resized. The float cast keeps the
            // ratio fractional: a bitmap 600 wide and 400 tall gives 0.667 rather than the 0 of
            // integer division.
            NewsUtil.sizeViewToScreen(
                    AppContext.getInstance(),
                    view,
                    ((float) loadedBitmap.getHeight()) / loadedBitmap.getWidth());
        }
    }

    // Makes the progress and retry views tagged on a visible image visible.
    final void restoreViews(ImageView imageView) {
        // Hidden views are left alone, and each tag must hold a View or the cast throws
        // ClassCastException.
        if (imageView.getVisibility() == View.VISIBLE) {
            //彩色菊花
            final Object progressBar = imageView.getTag(R.id.ITEM_IMAGE_PROGRESS_BAR);
            if (progressBar != null) {
                ((View) progressBar).setVisibility(View.VISIBLE);
            }
            final Object retryImage = imageView.getTag(R.id.ITEM_IMAGE_RETRY);
            if (retryImage != null) {
                ((View) retryImage).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void b(String imageUri, View view) {
        super.b(imageUri, view);
    }

    @Override
    public void a(String imagUri, View view, com.c.a.b.a.b_2 failReason) {
        super.a(imagUri, view, failReason);
        Context context = view == null ? null : view.getContext();
        // The failure is first recorded through recordHit, then reported with ImageLoadTracker's
        // description of failReason and, when failReason.b() is non-null, its string form.
        String message = failReason.b() != null ? failReason.b().toString() : null;
        analytics.recordHit(context, imagUri);
        analytics.notifyLoadFailure(context, ImageLoadTracker.describeFailure(failReason), imagUri, message);
    }

    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
    }

}
