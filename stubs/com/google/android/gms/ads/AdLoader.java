// Stand-in for Google Play services' ads AdLoader (service not rebuilt): every native ad load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final String adUnitId;
    private final AdListener adListener;
    private volatile boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Always ends in onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper, with loading cleared
     * just before the listener runs, unlike the SDK, which requests an ad.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.reportNoFill(adListener, new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
