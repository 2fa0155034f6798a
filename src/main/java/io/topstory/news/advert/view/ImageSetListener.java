/*
 * Callback receiving the image view whose bitmap was just set.
 */
package io.topstory.news.advert.view;

import android.widget.ImageView;

public interface ImageSetListener {
    void onImageSet(ImageView view);
}
