// Stand-in for Google Mobile Ads' AdListener.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdOpened and onAdClicked callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The one a failed load calls; the int form runs only for listeners that do not override this one. */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdClosed() {
    }
}
