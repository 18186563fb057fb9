package com.melnolin.mesogjuhet.Testet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.ProgressBarAnimation;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

import java.util.ArrayList;

/**
 * What the test screens share: the words they are given ("fjalet_amtare", "fjalet_e_huaja" in the
 * same order), one question a word, the count of right and wrong answers (compared ignoring case
 * and surrounding spaces), and the result, shown through ProgressBarAnimation, which keeps the
 * best score of each test.
 */
public abstract class Testi extends AppCompatActivity {
    /**
     * Both lists must be the same length and order; item i of one translates item i of the other,
     * and fjalet_e_huaja's size is the number of questions.
     */
    protected ArrayList<String> fjalet_amtare, fjalet_e_huaja;
    protected Method_called method_called;
    protected AppActionBar actionBar;
    protected TextView pyetja;
    protected EditText pergjigja;
    protected LinearLayout zgjedhjet;
    /**
     * The question on screen; subclasses read it in their listeners.
     */
    protected int indeksi = 0;
    private int sakte = 0, gabim = 0;
    private TextView numeruesi;

    /** Shows question i: its text, and its choices or its field. */
    protected abstract void shfaq(int i);

    /** The right answer to question i; the German item unless the test asks for a part of it. */
    protected String pergjigja_sakte(int i) {
        return fjalet_e_huaja.get(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testi);
        fjalet_amtare = getIntent().getStringArrayListExtra("fjalet_amtare");
        fjalet_e_huaja = getIntent().getStringArrayListExtra("fjalet_e_huaja");
        method_called = new Method_called(this);
        ReklamatPopupat reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
        actionBar = new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getIntent().getStringExtra("kategoria"), findViewById(R.id.shareButton), reklamat, false);
        pyetja = findViewById(R.id.pyetja);
        pergjigja = findViewById(R.id.pergjigja);
        zgjedhjet = findViewById(R.id.zgjedhjet);
        numeruesi = findViewById(R.id.numeruesi);
        // The check button sends the field's text as typed; kontrollo does the trimming.
        findViewById(R.id.kontrollo).setOnClickListener(v -> kontrollo(pergjigja.getText().toString()));
        shfaq_pyetjen();
    }

    private void shfaq_pyetjen() {
        // Shown one-based, such as "3 / 10" for the third of ten.
        numeruesi.setText((indeksi + 1) + " / " + fjalet_e_huaja.size());
        pergjigja.setText("");
        // Old choices are removed before shfaq adds the new question's choices.
        zgjedhjet.removeAllViews();
        shfaq(indeksi);
    }

    /** For the tests answered by a choice or by voice: no field and no check button. */
    protected void pa_fushe() {
        pergjigja.setVisibility(View.GONE);
        findViewById(R.id.kontrollo).setVisibility(View.GONE);
    }

    /** A choice that answers the question with its text when tapped. */
    protected void shto_zgjedhjen(String teksti) {
        TextView zgjedhja = krijo_zgjedhjen();
        zgjedhja.setText(teksti);
        zgjedhja.setOnClickListener(v -> kontrollo(teksti));
        zgjedhjet.addView(zgjedhja);
    }

    protected TextView krijo_zgjedhjen() {
        return new MaterialButton(this);
    }

    /** Whether an answer is the right one: ignoring case and surrounding spaces. */
    protected boolean e_njejte(String pergjigjja, String e_sakta) {
        return pergjigjja.trim().equalsIgnoreCase(e_sakta.trim());
    }

    public void kontrollo(String pergjigjja) {
        // The right answer is read before indeksi moves on.
        String e_sakta = pergjigja_sakte(indeksi);
        if (e_njejte(pergjigjja, e_sakta)) {
            sakte++;
            method_called.show_toast(getString(R.string.sakte));
        } else {
            gabim++;
            method_called.show_toast(getString(R.string.gabim) + " " + e_sakta);
        }
        // Every answer moves on, right or wrong; a question is never asked again.
        indeksi++;
        if (indeksi < fjalet_e_huaja.size()) {
            shfaq_pyetjen();
        } else {
            rezultati();
        }
    }

    private void rezultati() {
        // The field is hidden with the question, so the keyboard is closed too.
        Method_called.hideKeyboard(this);
        findViewById(R.id.pyetja_container).setVisibility(View.GONE);
        findViewById(R.id.rezultati_container).setVisibility(View.VISIBLE);
        // Integer division rounds down: 2 of 3 gives 66, which is 66 * 2 * density px wide, 264 px
        // at density 2.
        int perqindja = sakte * 100 / fjalet_e_huaja.size();
        ((TextView) findViewById(R.id.rezultati)).setText(getString(R.string.rezultati_testit, sakte, gabim));
        // The bar is 200dp at 100%.
        int gjeresia = Math.round(perqindja * 2 * getResources().getDisplayMetrics().density);
        // The best-score key is the test class plus the list, such as "Duke_shkruar_level_online",
        // so each test on each list keeps its own score.
        new ProgressBarAnimation(this, getClass().getSimpleName() + "_" + getIntent().getStringExtra("shared_name"),
                findViewById(R.id.progresBar), findViewById(R.id.perqindja), new int[]{0, perqindja}).setProgres(0, gjeresia);
        findViewById(R.id.mbyll).setOnClickListener(v -> finish());
    }

    /** Leaving does what the bar's back button does: the click sound and the popup-ad counter. */
    @Override
    public void onBackPressed() {
        findViewById(R.id.backButton).performClick();
    }
}
