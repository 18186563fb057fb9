/*
 * Each question blanks one random word of the German sentence, shows the sentence with its
 * Albanian item and makes the answer popup show the whole sentence. The blanked word is kept in a
 * field that pergjigja_sakte returns, so Testi's check compares against the word and not against
 * the sentence.
 */
package com.melnolin.mesogjuhet.Testet.Vendos_FjalitNeVend;

import android.view.View;
import android.widget.ImageView;

import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Testet.Testi;

import java.util.ArrayList;
import java.util.Random;

/** A German sentence with one word left out: write the word; the answer popup shows the sentence. */
public class Vendos_FjalitNeVend_level extends Testi {
    private final Random random = new Random();
    private String fjala;

    @Override
    protected void shfaq(int i) {
        String[] fjalet = fjalet_e_huaja.get(i).split(" ");
        ArrayList<Integer> me_shkronja = new ArrayList<>();
        for (int k = 0; k < fjalet.length; k++) {
            // Tokens made only of punctuation, such as "-", are never blanked; the sentence needs
            // at least one token with other characters.
            if (!fjalet[k].replaceAll("\\p{Punct}", "").isEmpty()) {
                me_shkronja.add(k);
            }
        }
        int vendi = me_shkronja.get(random.nextInt(me_shkronja.size()));
        // E.g. in "Hallo, Welt!" the token "Hallo," gives the answer "Hallo".
        fjala = fjalet[vendi].replaceAll("\\p{Punct}", "");
        // Punctuation stays in place, so "Hallo," shows as "___,".
        fjalet[vendi] = fjalet[vendi].replace(fjala, "___");
        pyetja.setText(String.join(" ", fjalet) + "\n" + fjalet_amtare.get(i));
        ImageView gjej_pergjigjen = findViewById(R.id.gjej_pergjigjen);
        gjej_pergjigjen.setVisibility(View.VISIBLE);
        actionBar.setUpAnswerPopup(gjej_pergjigjen, fjalet_e_huaja.get(i));
    }

    @Override
    protected String pergjigja_sakte(int i) {
        return fjala;
    }
}
