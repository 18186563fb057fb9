/*
 * Searches and lists online categories of the type named by the "emri_kategoris" extra, and sets
 * the app bar title to match that type. The initial load, the search button, the "more" button and
 * pull-to-refresh all make the same Online_method.get_kategorit_online call. Each call passes
 * Kategoria_online.class, the admin flag, the current display count, the search field, the buttons
 * and the loading icon. Only the "more" button changes what is requested, raising the count by
 * ten.
 */
package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class Kerko_Fjali_Fjal extends AppCompatActivity {
    private ReklamatPopupat reklamat;
    ArrayList<Kategorit_online_objekt> kategorit_array;
    Method_called method_called;
    Online_method online_method;
    ListView listview;
    TextInputLayout kategoria_edittext;
    SwipeRefreshLayout swipe_container;
    RelativeLayout loading_icon;
    MaterialButton kerko_onclick, more_onclick;
    /**
     * Number of categories to request; it starts at 10 and only grows, by 10 per "more" click.
     */
    int nr_shfaqjeve = 10;
    private Intent getI;
    /**
     * Must be set in declare_button before onCreate passes it to AppActionBar; its initial empty
     * string is never shown.
     */
    String emri_kategoris, titulli_app_bar = "";
    Boolean is_admin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_merr_fjali);

        declare_button();

        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), titulli_app_bar, findViewById(R.id.shareButton), reklamat, false);
    }

    public void declare_button() {
        method_called = new Method_called(this);
        online_method = new Online_method(this);
        listview = findViewById(R.id.listview);
        more_onclick = findViewById(R.id.more_onclick);
        loading_icon = findViewById(R.id.loading_icon);
        kerko_onclick = findViewById(R.id.kerko_onclick);
        kategorit_array = new ArrayList<>();
        kategoria_edittext = findViewById(R.id.kategoria_edittext);
        swipe_container = findViewById(R.id.swipe_container);
        getI = getIntent();
        // This extra must be present, because equalsIgnoreCase is called on it directly below.
        emri_kategoris = getI.getStringExtra("emri_kategoris");
        is_admin = getI.getBooleanExtra("admin", false);
        // Default title for sentence categories. The three checks below replace it for "alfabeti",
        // "bisedat" or "gramatika", in any letter case.
        titulli_app_bar = getString(R.string.kerko_fjali_tjera);

        if (emri_kategoris.equalsIgnoreCase("alfabeti")) {
            titulli_app_bar = getString(R.string.kerko_fjale_tjera);
        }

        if (emri_kategoris.equalsIgnoreCase("bisedat")) {
            titulli_app_bar = getString(R.string.kerko_biseda_tjera);
        }

        if (emri_kategoris.equalsIgnoreCase("gramatika")) {
            titulli_app_bar = getString(R.string.kerko_gramatik_tjera);
        }

        more_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                // The count grows before the request, so a second click asks for 30 items rather
                // than 20.
                nr_shfaqjeve += 10;
                // The button is made unclickable and the loading icon is shown before the call,
                // which blocks repeat clicks while a request is running. Both views are handed to
                // the call.
                more_onclick.setClickable(false);
                loading_icon.setVisibility(View.VISIBLE);
                online_method.get_kategorit_online(emri_kategoris, kategorit_array, listview, nr_shfaqjeve, more_onclick, loading_icon, kategoria_edittext, kerko_onclick, Kategoria_online.class, is_admin);
            }
        });

        kerko_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                loading_icon.setVisibility(View.VISIBLE);
                // A search keeps the current count and does not reset it to 10; the typed text
                // reaches the call through kategoria_edittext.
                kerko_onclick.setClickable(false);
                online_method.get_kategorit_online(emri_kategoris, kategorit_array, listview, nr_shfaqjeve, more_onclick, loading_icon, kategoria_edittext, kerko_onclick, Kategoria_online.class, is_admin);
            }
        });

        // Initial load, run once when the activity is created, with the starting count of 10.
        online_method.get_kategorit_online(emri_kategoris, kategorit_array, listview, nr_shfaqjeve, more_onclick, loading_icon, kategoria_edittext, kerko_onclick, Kategoria_online.class, is_admin);
        setUpAds();


        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, and loading_icon is passed to the call
                // instead. The refresh keeps the current count.
                swipe_container.setRefreshing(false);
                online_method.get_kategorit_online(emri_kategoris, kategorit_array, listview, nr_shfaqjeve, more_onclick, loading_icon, kategoria_edittext, kerko_onclick, Kategoria_online.class, is_admin);
            }
        });
    }

    private void setUpAds() {
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    @Override
    public void onBackPressed() {
        // Same exit flow as Kategoria_online: an ad popup is shown instead of closing only when
        // ads are ready and a popup is available.
        method_called.playSound();
        reklamat.back_click(this);

        if (reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                finish();
            }
        } else {
            finish();
        }
    }
}
