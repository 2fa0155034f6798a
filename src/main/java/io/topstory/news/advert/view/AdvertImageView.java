/*
 * ImageView that notifies an ImageSetListener each time a bitmap is set.
 */
package io.topstory.news.advert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdvertImageView extends ImageView {
    private ImageSetListener listener;

    public AdvertImageView(Context context) {
        super(context);
    }

    public AdvertImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The listener is told after the superclass call, so the view it receives already holds
        // the new bitmap.
        super.setImageBitmap(bm);

        if (listener != null) {
            listener.onImageSet(this);
        }
    }
}
