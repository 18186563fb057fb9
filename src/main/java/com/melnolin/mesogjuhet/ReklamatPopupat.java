package com.melnolin.mesogjuhet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Counts the leaves of the screens in the "Adsatpopup" preferences and, once "ads_int" leaves have
 * been counted, lets the caller show a popup ad; when the ad closes it opens the remembered
 * intent or closes the remembered screen. Nothing is due or loaded once ads were removed by the
 * purchase that Home reads.
 */
public class ReklamatPopupat {
    /**
     * The ad unit id passed to InterstitialAd.load; loadBanner is the only place it is used.
     */
    private static final String POPUP_AD_UNIT = "reklama_popup";
    /** The loaded popup ad is shared, so the instance of any screen can show it. */
    private static InterstitialAd popupAd;
    private final Activity activity;
    private final SharedPreferences adsShared;
    private Activity ekrani_per_mbyllje;
    private Intent intent_per_hapje;

    public ReklamatPopupat(Activity activity) {
        this.activity = activity;
        adsShared = activity.getSharedPreferences("Adsatpopup", Context.MODE_PRIVATE);
    }

    /**
     * Ads count as removed only when the "reklamat" purchase text is one of the two no-ads values,
     * in any case; a missing key reads "null", which matches neither.
     */
    private boolean reklamat_hequr() {
        String blerja = activity.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE).getString("reklamat", "null");
        return blerja.equalsIgnoreCase("appi_pa_reklama") || blerja.equalsIgnoreCase("appi_pa_reklama_dhe_monedha");
    }

    public void loadBanner() {
        // No load starts while an ad is already held, so a ready ad is not replaced by the next
        // screen's call.
        if (!reklamat_hequr() && popupAd == null) {
            InterstitialAd.load(activity, POPUP_AD_UNIT, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    popupAd = ad;
                }
            });
        }
    }

    public void back_click(Activity ekrani) {
        ekrani_per_mbyllje = ekrani;
        // The count is kept in preferences, so it carries across screens and launches until
        // resetCounter sets it back to 0.
        adsShared.edit().putInt("numeruesi", adsShared.getInt("numeruesi", 0) + 1).apply();
    }

    public void cancel_add_x(Intent intent) {
        intent_per_hapje = intent;
    }

    public boolean isReadyToShow() {
        // With no "ads_int" stored the threshold is 2, so the second counted leave makes the ad
        // due.
        return !reklamat_hequr() && adsShared.getInt("numeruesi", 0) >= adsShared.getInt("ads_int", 2);
    }

    public boolean popupi_gatshem() {
        return popupAd != null;
    }

    public void show_popup() {
        // Call only when popupi_gatshem() is true. The shared field is cleared before showing, so
        // each ad is shown once and a new one needs loadBanner again.
        InterstitialAd ad = popupAd;
        popupAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                resetCounter();
                // When both were remembered, opening the intent wins and the screen is not closed.
                if (intent_per_hapje != null) {
                    activity.startActivity(intent_per_hapje);
                } else if (ekrani_per_mbyllje != null) {
                    ekrani_per_mbyllje.finish();
                }
            }
        });
        ad.show(activity);
    }

    public void resetCounter() {
        adsShared.edit().putInt("numeruesi", 0).apply();
    }
}
