/*
 * Callback for a click on a dialog's close image.
 */
package io.topstory.news.dialog;

public interface ImageClickListener {
    void onImageClick();
}
