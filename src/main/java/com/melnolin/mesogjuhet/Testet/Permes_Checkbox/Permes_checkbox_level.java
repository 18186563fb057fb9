/*
 * Each question hides the answer field, shows the Albanian item and offers its German item with up
 * to three others from the same test, in random order; ticking one answers at once through Testi.
 */
package com.melnolin.mesogjuhet.Testet.Permes_Checkbox;

import android.widget.CheckBox;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Testet.Testi;

import java.util.ArrayList;
import java.util.Collections;

/** For each Albanian item, tick the right German one among four offered. */
public class Permes_checkbox_level extends Testi {

    @Override
    protected void shfaq(int i) {
        pa_fushe();
        pyetja.setText(fjalet_amtare.get(i));
        ArrayList<String> tjerat = new ArrayList<>(fjalet_e_huaja);
        // Every copy of the right item is removed, so it cannot be offered twice even if it
        // appears more than once in the list.
        tjerat.removeAll(Collections.singleton(fjalet_e_huaja.get(i)));
        Collections.shuffle(tjerat);
        // With fewer items there are fewer choices, e.g. a test of two items offers two.
        ArrayList<String> ofruara = new ArrayList<>(tjerat.subList(0, Math.min(3, tjerat.size())));
        ofruara.add(fjalet_e_huaja.get(i));
        Collections.shuffle(ofruara);
        for (String fjala : ofruara) {
            shto_zgjedhjen(fjala);
        }
    }

    @Override
    protected TextView krijo_zgjedhjen() {
        return new CheckBox(this);
    }
}
