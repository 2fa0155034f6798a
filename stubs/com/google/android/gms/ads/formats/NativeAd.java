// Stand-in for Google Play services' ads formats.NativeAd (service not rebuilt): no native ad is ever filled, so no instance exists.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
