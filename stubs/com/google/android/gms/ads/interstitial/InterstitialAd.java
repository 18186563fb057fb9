package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Plain stand-in for the ads SDK's popup (interstitial) ad, an ad service that isn't rebuilt here.
 * It serves no ad, unless a test's own call to setTestFill(true) tells it to; a served ad shows as
 * a plain dialog, and closing that dialog is the ad closing.
 */
public class InterstitialAd {
    private static boolean testFill = false;
    private FullScreenContentCallback callback;

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void load(Context context, String adUnitId, InterstitialAdLoadCallback loadCallback) {
        // This calls back at once or never, unlike the SDK's asynchronous load with failure
        // callbacks.
        if (testFill) {
            loadCallback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Dialog ad = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("Reklamë");
        ad.setContentView(text);
        ad.setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        ad.show();
    }
}
