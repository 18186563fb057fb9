package com.google.android.gms.ads.interstitial;

/** Stand-in for the ads SDK's load callback of a popup ad. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }
}
