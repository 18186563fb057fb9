/*
 * Opening the screen reads the category from the intent, builds the helpers and loads the popup ad
 * that the action bar shows when leaving. It then wires each of the six rows to hap_listen with
 * its 1-based number, the two search buttons to kerko, and the add button to either the new-user
 * path or the add screen. The rows' titles and delete buttons are filled by
 * Online_method.set_online_view in onResume, not in onCreate. All of these methods depend on
 * kategoria, which must be set before any click.
 */
package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Bisedat.ListaBisedave;
import com.melnolin.mesogjuhet.Fjalite.ListaFjalive;
import com.melnolin.mesogjuhet.Gramatika.ListaGramatika;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.Numrat_Ditet_Muajt.ListaNumratDitetMuajt;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

/**
 * The online screen of one category ("kategoria": alfabeti, fjalit, bisedat or gramatika): the up
 * to six lists saved on this device, each opened in the category's list screen, the search of the
 * shared lists and of the app's own lists, and adding a list.
 */
public class Listat_online extends AppCompatActivity {
    /**
     * The order of these ids is the order of the saved lists: row n is RRESHTAT[n - 1] and opens
     * the list numbered n.
     */
    private static final int[] RRESHTAT = {R.id.lista_1, R.id.lista_2, R.id.lista_3, R.id.lista_4, R.id.lista_5, R.id.lista_6};
    private String kategoria;
    private Online_method online_method;
    private Method_called method_called;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_listat);
        kategoria = getIntent().getStringExtra("kategoria");
        method_called = new Method_called(this);
        online_method = new Online_method(this);
        ReklamatPopupat reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getIntent().getStringExtra("emri_faqes"), findViewById(R.id.shareButton), reklamat, false);

        for (int n = 1; n <= RRESHTAT.length; n++) {
            // The loop variable changes, so a lambda cannot capture it; each row keeps its own
            // copy, e.g. the first row always opens list 1.
            final int numri = n;
            findViewById(RRESHTAT[n - 1]).setOnClickListener(v -> hap_listen(numri));
        }
        findViewById(R.id.kerko_listat).setOnClickListener(v -> kerko(false));
        findViewById(R.id.listat_e_appit).setOnClickListener(v -> kerko(true));
        findViewById(R.id.shto_listen).setOnClickListener(v -> {
            method_called.playSound();
            // With no username yet, the add screen is not opened directly; createNewUser is given
            // its class and the category instead.
            if (online_method.get_username().isEmpty()) {
                online_method.createNewUser(Shto_Fjali_Fjal.class, kategoria);
            } else {
                startActivity(new Intent(this, Shto_Fjali_Fjal.class).putExtra("emri_kategoris", kategoria));
            }
        });
    }

    /** Shown anew on each return, so a list saved meanwhile appears. */
    @Override
    protected void onResume() {
        super.onResume();
        // The key is the category plus "_online", e.g. "fjalit_online" for the category "fjalit".
        online_method.set_online_view(kategoria + "_online",
                findViewById(R.id.lista_1), findViewById(R.id.lista_2), findViewById(R.id.lista_3),
                findViewById(R.id.lista_4), findViewById(R.id.lista_5), findViewById(R.id.lista_6),
                findViewById(R.id.fshij_1), findViewById(R.id.fshij_2), findViewById(R.id.fshij_3),
                findViewById(R.id.fshij_4), findViewById(R.id.fshij_5), findViewById(R.id.fshij_6),
                findViewById(R.id.titulli_1), findViewById(R.id.titulli_2), findViewById(R.id.titulli_3),
                findViewById(R.id.titulli_4), findViewById(R.id.titulli_5), findViewById(R.id.titulli_6),
                AnimationUtils.loadAnimation(this, R.anim.text_animation));
    }

    private void hap_listen(int numri) {
        method_called.playSound();
        // Any category other than the three named ones, such as "bisedat", opens ListaBisedave.
        Class<?> ekrani = kategoria.equals("alfabeti") ? ListaNumratDitetMuajt.class
                : kategoria.equals("fjalit") ? ListaFjalive.class
                : kategoria.equals("gramatika") ? ListaGramatika.class : ListaBisedave.class;
        // For the category "fjalit" and row 3, the list screen gets the file "fjalit_online_3" and
        // the title key "fjalit_online_3_titulli", read from the "online" store.
        startActivity(new Intent(this, ekrani)
                .putExtra("shared_name", "online")
                .putExtra("fajlli", kategoria + "_online_" + numri)
                .putExtra("emri_faqes", kategoria + "_online_" + numri + "_titulli"));
    }

    /**
     * admin is true only from the app's own lists button and false from the search of the shared
     * lists.
     */
    private void kerko(boolean admin) {
        method_called.playSound();
        startActivity(new Intent(this, Kerko_Fjali_Fjal.class).putExtra("emri_kategoris", kategoria).putExtra("admin", admin));
    }
}
