/*
 * Each question blanks one random letter of the German item, shows the item with its Albanian item
 * and makes the answer popup show the whole item. The blanked letter is kept in a field that
 * pergjigja_sakte returns, so Testi's check compares against that letter alone.
 */
package com.melnolin.mesogjuhet.Testet.Vendos_ShkronjatNeVend;

import android.view.View;
import android.widget.ImageView;

import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Testet.Testi;

import java.util.ArrayList;
import java.util.Random;

/** A German item with one letter left out: write the letter; the answer popup shows the item. */
public class GjejVendineShkronjes_level extends Testi {
    private final Random random = new Random();
    private String shkronja;

    @Override
    protected void shfaq(int i) {
        String fjala = fjalet_e_huaja.get(i);
        ArrayList<Integer> shkronjat = new ArrayList<>();
        for (int k = 0; k < fjala.length(); k++) {
            // Only letters can be blanked, so spaces and punctuation stay shown; the item needs at
            // least one letter.
            if (Character.isLetter(fjala.charAt(k))) {
                shkronjat.add(k);
            }
        }
        // E.g. for "Brot" with position 2 the question shows "Br_t" and the answer is "o".
        int vendi = shkronjat.get(random.nextInt(shkronjat.size()));
        // Testi compares ignoring case, so "O" is also right.
        shkronja = String.valueOf(fjala.charAt(vendi));
        pyetja.setText(fjala.substring(0, vendi) + "_" + fjala.substring(vendi + 1) + "\n" + fjalet_amtare.get(i));
        ImageView gjej_pergjigjen = findViewById(R.id.gjej_pergjigjen);
        gjej_pergjigjen.setVisibility(View.VISIBLE);
        actionBar.setUpAnswerPopup(gjej_pergjigjen, fjala);
    }

    @Override
    protected String pergjigja_sakte(int i) {
        return shkronja;
    }
}
