// Stand-in for the PhotoView library's photo-tap listener, under its build-time name uk.co.senab.photoview.h (library not rebuilt here).
package uk.co.senab.photoview;

import android.view.View;

public interface h {
    /**
     * A tap on the photo; x and y are the tap's position within the view as fractions (0..1) of its
     * width and height.
     */
    void a(View view, float x, float y);
}
