/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad (see MobileAds). loadAd neither loads
 * nor fails, so the listener is never called and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
