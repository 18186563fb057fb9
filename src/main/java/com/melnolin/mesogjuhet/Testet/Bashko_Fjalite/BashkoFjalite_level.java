package com.melnolin.mesogjuhet.Testet.Bashko_Fjalite;

import com.melnolin.mesogjuhet.Testet.Testi;

import java.util.ArrayList;
import java.util.Collections;

/** Join the pairs: each Albanian item to its German one among the German items not yet joined. */
public class BashkoFjalite_level extends Testi {
    private ArrayList<String> te_mbetura;

    @Override
    protected void shfaq(int i) {
        // On the first question all German items are shuffled once. After that, each question
        // drops the previous question's item, whether it was answered right or not.
        if (te_mbetura == null) {
            te_mbetura = new ArrayList<>(fjalet_e_huaja);
            Collections.shuffle(te_mbetura);
        } else {
            // remove(Object) drops only the first equal text, so a German item listed twice stays
            // offered once more.
            te_mbetura.remove(fjalet_e_huaja.get(i - 1));
        }
        pa_fushe();
        pyetja.setText(fjalet_amtare.get(i));
        for (String fjala : te_mbetura) {
            shto_zgjedhjen(fjala);
        }
    }
}
