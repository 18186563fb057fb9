/*
 * Each question shows the German item and a speak button, with no text field; the recognizer's
 * result comes back in onActivityResult and goes to Testi's check, which here ignores punctuation.
 */
package com.melnolin.mesogjuhet.Testet.Text_Speech;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Testet.Testi;

/** Say the German item: the recognizer's best result is the answer. */
public class TestSpeech extends Testi {

    @Override
    protected void shfaq(int i) {
        pa_fushe();
        pyetja.setText(fjalet_e_huaja.get(i));
        TextView fol = findViewById(R.id.degjo);
        fol.setText(R.string.fol);
        fol.setVisibility(View.VISIBLE);
        // Request code 100 is the one onActivityResult checks for.
        fol.setOnClickListener(v -> method_called.njih_zerin(getString(R.string.emri_gjuhes_text_speach), 100));
    }

    /** A recognizer gives no punctuation, so it is left out on both sides. */
    @Override
    protected boolean e_njejte(String pergjigjja, String e_sakta) {
        // E.g. "Wie geht's?" becomes "Wie geht s ", which trims to "Wie geht s", so a recognized
        // "wie geht s" counts as right.
        return super.e_njejte(pergjigjja.replaceAll("[\\p{P}\\s]+", " "), e_sakta.replaceAll("[\\p{P}\\s]+", " "));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recognition is ignored, and the same question stays.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Only the first, best-ranked result is checked.
            kontrollo(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }
}
