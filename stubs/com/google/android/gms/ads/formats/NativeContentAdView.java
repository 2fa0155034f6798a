// Stand-in for Google Play services' ads formats.NativeContentAdView (service not rebuilt): a plain container; no ad ever fills it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyle) {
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

    public void setLogoView(View view) {
        putAssetView("logo", view);
    }

    public void setAdvertiserView(View view) {
        putAssetView("advertiser", view);
    }
}
