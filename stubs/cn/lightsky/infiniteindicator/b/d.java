// Stand-in for the InfiniteIndicator library's slide scale type, under its build-time name cn.lightsky.infiniteindicator.b.d (library not rebuilt here).
package cn.lightsky.infiniteindicator.b;

import android.widget.ImageView;

public enum d {
    Fit(ImageView.ScaleType.FIT_XY),
    CenterCrop(ImageView.ScaleType.CENTER_CROP),
    CenterInside(ImageView.ScaleType.CENTER_INSIDE);

    final ImageView.ScaleType scaleType;

    d(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
