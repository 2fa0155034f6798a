// Stand-in for Facebook Audience Network's AdView (service not rebuilt): an empty banner whose every load reports no fill on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * loadAd only posts onError(NO_FILL) to a listener that is set, while the SDK's AdView requests
 * and shows a banner.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
