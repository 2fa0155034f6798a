// Stand-in for the InfiniteIndicator library's base slide, under its build-time name cn.lightsky.infiniteindicator.b.a_2 (library not rebuilt here): one banner page with an image url, extras, a click listener and an image-load listener; the image loads through the app's image loader.
package cn.lightsky.infiniteindicator.b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.topstory.news.NewsImageListener;
import io.topstory.news.util.ImageLoaderHelper;

public abstract class a_2 {
    /** The inflater the slide was made with; subclasses build their page from its context. */
    protected LayoutInflater a;

    /** Display options for the slide's image (may stay null). */
    public com.c.a.b.d_2 imageLoader;

    private String url;
    private d scaleType = d.Fit;
    private c clickListener;
    private b_2 loadListener;
    private Bundle extras;

    protected a_2(LayoutInflater inflater) {
        this.a = inflater;
    }

    /** Sets the image url. */
    public a_2 a(String url) {
        this.url = url;
        return this;
    }

    /** Sets how the image is scaled. */
    public a_2 a(d scaleType) {
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
        return this;
    }

    /** Sets the click listener. */
    public a_2 a(c listener) {
        this.clickListener = listener;
        return this;
    }

    /** Sets the image-load listener. */
    public a_2 a(b_2 listener) {
        this.loadListener = listener;
        return this;
    }

    /** The slide's extras. */
    public Bundle b() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /** Builds the page view for this slide. */
    public abstract View a();

    /** Binds the click on the page view and loads the image into the target view. */
    public void a(View view, ImageView target) {
        final a_2 slide = this;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.a(slide);
                    }
                }
            });
        }
        if (target == null) {
            return;
        }
        target.setScaleType(scaleType.scaleType);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (loadListener != null) {
            loadListener.b(slide);
        }
        ImageLoaderHelper.displayImageWithOptions(target, url, imageLoader,
                new NewsImageListener(scaleType.scaleType) {
                    @Override
                    public void a(String imageUri, View v, Bitmap loadedBitmap) {
                        super.a(imageUri, v, loadedBitmap);
                        if (loadListener != null) {
                            loadListener.c(slide);
                        }
                    }
                });
    }
}
