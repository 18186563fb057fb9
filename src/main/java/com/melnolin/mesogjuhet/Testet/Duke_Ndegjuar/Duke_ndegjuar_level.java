package com.melnolin.mesogjuhet.Testet.Duke_Ndegjuar;

import android.view.View;

import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Testet.Testi;

/** Hear the German item, spoken by text-to-speech, and write it; the button says it again. */
public class Duke_ndegjuar_level extends Testi {

    @Override
    protected void shfaq(int i) {
        pyetja.setText(R.string.degjo_dhe_shkruaj);
        View degjo = findViewById(R.id.degjo);
        degjo.setVisibility(View.VISIBLE);
        // The tap reads indeksi rather than i, and it is set again for each question, so it
        // repeats the question on screen.
        degjo.setOnClickListener(v -> method_called.text_to_speach(fjalet_e_huaja.get(indeksi)));
        // Spoken once as each question appears; the typed field and check button of Testi take the
        // answer.
        method_called.text_to_speach(fjalet_e_huaja.get(i));
    }
}
