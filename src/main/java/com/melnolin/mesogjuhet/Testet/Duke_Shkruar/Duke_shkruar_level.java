package com.melnolin.mesogjuhet.Testet.Duke_Shkruar;

import com.melnolin.mesogjuhet.Testet.Testi;

/** Write the German for each Albanian item. */
public class Duke_shkruar_level extends Testi {

    @Override
    protected void shfaq(int i) {
        // Only the Albanian is shown; Testi's typed field and check button take the answer.
        pyetja.setText(fjalet_amtare.get(i));
    }
}
