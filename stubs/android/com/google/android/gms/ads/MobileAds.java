package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's MobileAds (the ad service is not rebuilt). Only the member the app
 * calls; it does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
