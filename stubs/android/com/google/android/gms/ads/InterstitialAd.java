package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt). It never loads an
 * ad: isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
