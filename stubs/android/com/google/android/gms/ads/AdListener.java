package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener (the ad service is not rebuilt). The callbacks the app
 * overrides; the stand-in InterstitialAd never calls them, since no ad ever loads.
 */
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
