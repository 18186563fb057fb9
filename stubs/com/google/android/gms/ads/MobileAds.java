package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the mobile ads SDK, an ad service that isn't rebuilt here. */
public class MobileAds {
    /**
     * This does nothing here, unlike the SDK, which starts itself.
     */
    public static void initialize(Context context) {
    }
}
