/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (see MobileAds). The stand-in never calls
 * it, since it neither loads nor fails to load an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
