// Stand-in for Google Play services' ads formats.NativeAppInstallAdView (service not rebuilt): a plain container; no ad ever fills it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeadlineView(View view) {
        putAssetView("headline", view);
    }

    public void setImageView(View view) {
        putAssetView("image", view);
    }

    public void setBodyView(View view) {
        putAssetView("body", view);
    }

    public void setCallToActionView(View view) {
        putAssetView("call_to_action", view);
    }

    public void setIconView(View view) {
        putAssetView("icon", view);
    }

    public void setPriceView(View view) {
        putAssetView("price", view);
    }

    public void setStarRatingView(View view) {
        putAssetView("star_rating", view);
    }

    public void setStoreView(View view) {
        putAssetView("store", view);
    }
}
