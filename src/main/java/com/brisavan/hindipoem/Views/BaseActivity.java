package com.brisavan.hindipoem.Views;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Common base of the app's activities with a header.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Asks for a full-screen ad and shows it once it has loaded.
     */
    public void setInterstitialAds(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
