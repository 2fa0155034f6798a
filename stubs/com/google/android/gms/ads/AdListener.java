// Stand-in for Google Play services' ads AdListener (service not rebuilt): only onAdFailedToLoad(ERROR_CODE_NO_FILL) is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
