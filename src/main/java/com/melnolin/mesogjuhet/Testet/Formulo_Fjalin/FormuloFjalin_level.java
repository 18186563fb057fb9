/*
 * Each question shows the Albanian item and one button for each word of its German item, in random
 * order; tapping a word adds it to the answer field, which Testi's check button compares with the
 * whole German item.
 */
package com.melnolin.mesogjuhet.Testet.Formulo_Fjalin;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melnolin.mesogjuhet.Testet.Testi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Build the German sentence from its shuffled words: each tapped word goes to the end of the field. */
public class FormuloFjalin_level extends Testi {

    @Override
    protected void shfaq(int i) {
        pyetja.setText(fjalet_amtare.get(i));
        // Words are split on single spaces, so "Ich bin hier" gives three buttons.
        ArrayList<String> fjalet = new ArrayList<>(Arrays.asList(fjalet_e_huaja.get(i).split(" ")));
        Collections.shuffle(fjalet);
        for (String fjala : fjalet) {
            TextView butoni = new MaterialButton(this);
            butoni.setText(fjala);
            butoni.setOnClickListener(v -> {
                // The field is trimmed before joining, so tapping "bin" and then "Ich" gives "bin
                // Ich".
                String teksti = pergjigja.getText().toString().trim();
                pergjigja.setText(teksti.isEmpty() ? fjala : teksti + " " + fjala);
                // A used word is disabled so it can go in only once; the next question removes
                // these buttons through Testi.
                v.setEnabled(false);
            });
            zgjedhjet.addView(butoni);
        }
    }
}
