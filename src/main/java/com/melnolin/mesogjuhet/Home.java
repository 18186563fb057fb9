/*
 * Shows a splash layout for two seconds, then opens MainDesign and closes itself. Before that it
 * sets ads_int in the Adsatpopup preferences to 2 on every launch. It starts the Mobile Ads SDK
 * unless the REMOVE_ADS preferences mark the app as ad-free.
 */
package com.melnolin.mesogjuhet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;

public class Home extends Activity {
    private static int SPLASH_TIME_OUT = 2000;
    private boolean removeAds;
    SharedPreferences adsShared;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        editor = getSharedPreferences("Adsatpopup", MODE_PRIVATE).edit();
        editor.putInt("ads_int", 2);
        editor.apply();

        // Perfim Reklamat
        adsShared = getSharedPreferences("REMOVE_ADS", MODE_PRIVATE);
        // A missing reklamat key reads as "null", which matches neither value, so ads are
        // initialised by default.
        removeAds = adsShared.getString("reklamat","null").equalsIgnoreCase("appi_pa_reklama")
                || adsShared.getString("reklamat","null").equalsIgnoreCase("appi_pa_reklama_dhe_monedha");
        if (!removeAds) {
            MobileAds.initialize(this);
        }



        // Calling finish after startActivity takes the splash off the back stack, so pressing back
        // in MainDesign does not return here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Home.this, MainDesign.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
