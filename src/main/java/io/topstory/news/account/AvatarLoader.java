/*
 * Shows a user's avatar in an ImageView. A default image appears first, then the downloaded
 * picture once it arrives. The rounded placeholder and the downloaded bitmap both pass through the
 * same round, stroke and night-mode alpha steps before they are set.
 */
package io.topstory.news.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

public class AvatarLoader {
    private static void setPlaceholderImage(Context context, ImageView avatarImage, int avatarDefaultResId) {
        Bitmap bimap = BitmapFactory.decodeResource(context.getResources(), avatarDefaultResId);
        applyBitmap(context, avatarImage, bimap);
    }

    private static Bitmap transformBitmap(Context context, ImageView avatarImage, Bitmap bitmap) {
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_stroke_width);
        // Measuring with 0, an unspecified spec, makes the view report its own desired width even
        // before layout. That width and half of it are passed to roundBitmap, so a 96-pixel view
        // gives 96 and 48.
        avatarImage.measure(0, 0);
        int width = avatarImage.getMeasuredWidth();
        // -1 is an opaque white stroke
        return NewsUtil.roundBitmap(bitmap, width, width / 2, strokeWidth, -1);
    }

    private static void applyBitmap(Context context, ImageView avatarImage, Bitmap bitmap) {
        Bitmap transformedBitmap = transformBitmap(context, avatarImage, bitmap);
        Drawable drawable = new BitmapDrawable(context.getResources(), transformedBitmap);
        // Night-mode alpha is applied to the final drawable, after rounding.
        Drawable nightModeDrawable = NightModeUtils.applyNightAlpha(drawable);
        avatarImage.setImageDrawable(nightModeDrawable);
    }

    /**
     * The first resource id is shown unchanged. The second becomes the rounded placeholder and is
     * also the fallback when the download yields no bitmap.
     */
    public static void loadImage(final Context context, final ImageView avatarImage, String url, int avatarDefaultResId, final int avatarDefaultResId1) {
        //show default resource first
        TaskRunner.setDrawable(avatarImage, context.getResources().getDrawable(avatarDefaultResId));

        setPlaceholderImage(context, avatarImage, avatarDefaultResId1);

        ImageLoaderHelper.displayImageWithOptions(avatarImage, url, ImageLoaderHelper.createDisplayOptionsWithCache(0, false), new com.c.a.b.f.d() {
            @Override
            public synchronized void a(String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage != null) {
                    applyBitmap(context, avatarImage, loadedImage);
                } else {
                    setPlaceholderImage(context, avatarImage, avatarDefaultResId1);
                }
            }

        });
    }

}
