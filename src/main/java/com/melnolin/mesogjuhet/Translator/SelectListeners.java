package com.melnolin.mesogjuhet.Translator;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.melnolin.mesogjuhet.R;

/**
 * The language spinners' listener: a choice in either sets the translator's pair (the first
 * spinner's language to the second's, spoken in the second's) and tags the first spinner with the
 * recognizer's language code, which the speak button reads.
 */
public class SelectListeners implements AdapterView.OnItemSelectedListener {
    private final Context c;
    private final Spinner first, second;
    private final FirebaseCustomTranslator translator;

    public SelectListeners(Context c, Spinner first, Spinner second, FirebaseCustomTranslator translator) {
        this.c = c;
        this.first = first;
        this.second = second;
        this.translator = translator;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both arrays must follow the spinners' item order, since one position indexes both.
        int[] kodet = c.getResources().getIntArray(R.array.languages_codes);
        String[] gjuhet_e_zerit = c.getResources().getStringArray(R.array.languages_speech);
        // Both spinners are read whichever one changed, so any choice sets the whole pair.
        int burimi = first.getSelectedItemPosition(), synimi = second.getSelectedItemPosition();
        translator.changeLanguage(kodet[burimi], kodet[synimi], gjuhet_e_zerit[synimi]);
        // The source language's speech code is stored under the R.string.tag_2 key for the speak
        // button to read.
        first.setTag(R.string.tag_2, gjuhet_e_zerit[burimi]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
