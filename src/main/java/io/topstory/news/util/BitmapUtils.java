/*
 * Draws an existing bitmap into a new ARGB bitmap through a rounded-rectangle mask.
 */
package io.topstory.news.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * A copy of bitmap, same size, with its corners rounded by radius pixels. A null bitmap is
     * returned as it is.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the corners outside the mask stay transparent; the
        // source bitmap itself is left unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // Anti-aliasing smooths the curved mask edge, which SRC_IN then carries over onto the
        // image.
        paint.setAntiAlias(true);
        // The same rect serves as source and destination, so the image is drawn at full size with
        // no scaling.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded mask is drawn first; SRC_IN then keeps the bitmap only inside it.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
