/*
 * Items are gathered on this screen and sent together. shto_fjalen checks the fields, adds an item
 * to fjalet_array and echoes it in lista_e_shtuar, then empties the fields for the next one. The
 * send button needs a title and at least one item; it then disables itself, shows the loading view
 * and hands both to set_projekt_fjalit along with the list. Whether the screen is for a
 * conversation is fixed once in onCreate and decides both which fields are shown and which must be
 * filled.
 */
package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

import java.util.ArrayList;

/**
 * Adding a shared list to the category "emri_kategoris": a title and its items, each an Albanian
 * and a German text (for a conversation two such pairs), sent with Online_method.set_projekt_fjalit.
 */
public class Shto_Fjali_Fjal extends AppCompatActivity {
    /**
     * Items stay in the order they were added; nothing on this screen removes one.
     */
    private final ArrayList<Fjalet_Fjalit_objekt> fjalet_array = new ArrayList<>();
    private Method_called method_called;
    private Online_method online_method;
    private String emri_kategoris;
    private boolean bisedat;
    private EditText titulli, shqip, gjermanisht, shqip2, gjermanisht2;
    private TextView lista_e_shtuar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_shto_listen);
        method_called = new Method_called(this);
        online_method = new Online_method(this);
        emri_kategoris = getIntent().getStringExtra("emri_kategoris");
        // Compared ignoring case, so "Bisedat" also counts as a conversation.
        bisedat = emri_kategoris.equalsIgnoreCase("bisedat");
        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getString(R.string.shto_listen), findViewById(R.id.shareButton), new ReklamatPopupat(this), false);
        titulli = findViewById(R.id.titulli_listes);
        shqip = findViewById(R.id.shqip);
        gjermanisht = findViewById(R.id.gjermanisht);
        shqip2 = findViewById(R.id.shqip2);
        gjermanisht2 = findViewById(R.id.gjermanisht2);
        lista_e_shtuar = findViewById(R.id.lista_e_shtuar);
        // For other categories the second pair keeps the layout's visibility, but its text is
        // still read and stored in each item.
        if (bisedat) {
            shqip2.setVisibility(View.VISIBLE);
            gjermanisht2.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.shto_fjalen).setOnClickListener(v -> shto_fjalen());
        MaterialButton dergo = findViewById(R.id.dergo_listen);
        RelativeLayout loading = findViewById(R.id.loading_icon);
        dergo.setOnClickListener(v -> {
            method_called.playSound();
            // A title made only of spaces counts as empty.
            if (titulli.getText().toString().trim().isEmpty() || fjalet_array.isEmpty()) {
                method_called.show_toast(getString(R.string.filll_all_fields));
                return;
            }
            // Nothing here turns the button back on or hides the loading view; both are passed to
            // set_projekt_fjalit.
            dergo.setClickable(false);
            loading.setVisibility(View.VISIBLE);
            // The title is part of the database path, so no slash may stay in it.
            online_method.set_projekt_fjalit(emri_kategoris, online_method.get_username(),
                    titulli.getText().toString().trim().replace("/", ""), loading, fjalet_array, dergo);
        });
    }

    private void shto_fjalen() {
        method_called.playSound();
        String a = shqip.getText().toString().trim(), h = gjermanisht.getText().toString().trim();
        String a2 = shqip2.getText().toString().trim(), h2 = gjermanisht2.getText().toString().trim();
        // A conversation needs all four fields filled; any other category needs only the first
        // pair.
        if (a.isEmpty() || h.isEmpty() || (bisedat && (a2.isEmpty() || h2.isEmpty()))) {
            method_called.show_toast(getString(R.string.filll_all_fields));
            return;
        }
        fjalet_array.add(new Fjalet_Fjalit_objekt(a, h, a2, h2));
        // E.g. "buka" and "Brot" append "buka – Brot" and a line break; a conversation adds its
        // second pair on a line of its own.
        lista_e_shtuar.append(bisedat ? a + " – " + h + "\n" + a2 + " – " + h2 + "\n" : a + " – " + h + "\n");
        // All four fields are emptied, the hidden second pair included.
        for (EditText fusha : new EditText[]{shqip, gjermanisht, shqip2, gjermanisht2}) {
            fusha.setText("");
        }
    }
}
