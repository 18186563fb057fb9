/*
 * Drives the translator screen as a user would, starting from the intent that the main menu's
 * translator button starts. One test checks the language spinners, translation, speech output,
 * copying, speech input and clearing, in that order. The order matters because each step reuses
 * the text and language pair that the step before left behind.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** The translator screen opened from MainDesign. */
@RunWith(RobolectricTestRunner.class)
public class PerkthyesiTest {

    @Test
    public void aChosenPairTranslatesPlaysCopiesAndHearsTheFirstLanguage() {
        MainDesign menu = Robolectric.buildActivity(MainDesign.class).setup().get();
        menu.findViewById(R.id.perkthyesButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Built with the intent that the menu started, so the screen gets whatever extras
        // MainDesign puts on it.
        Activity a = Robolectric.buildActivity(com.melnolin.mesogjuhet.Translator.FirebaseTranslator.class, intent).create().start().postCreate(null).resume().get();
        Spinner e_para = a.findViewById(R.id.firstLanguageSelect), e_dyta = a.findViewById(R.id.secondLanguageSelect);
        // getView gives the closed spinner's row and getDropDownView gives the open list's row,
        // and position 1 is checked in both.
        TextView gjuha = e_para.getAdapter().getView(1, null, e_para).findViewById(R.id.languageText);
        assertEquals("Gjermanisht", gjuha.getText().toString());
        ImageView flamuri = e_para.getAdapter().getDropDownView(1, null, e_para).findViewById(R.id.flagImage);
        assertEquals(R.drawable.flag_de, shadowOf(flamuri.getDrawable()).getCreatedFromResId());

        EditText hyrja = a.findViewById(R.id.textInputButtonTranslate);
        hyrja.setText("Guten Tag");
        a.findViewById(R.id.translateButtonTranslate).performClick();
        // Pressing translate before the pair is chosen gives the downloading toast, not a
        // translation.
        assertEquals(a.getString(R.string.downloading_data), ShadowToast.getTextOfLatestToast());

        e_para.setSelection(1);
        e_dyta.setSelection(0);
        // Spinner selections reach their listeners through the main looper, so it is drained
        // before translating and again before reading the result.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.translateButtonTranslate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView perkthimi = a.findViewById(R.id.translatedTextviewTranslate);
        // The expected text is the input tagged with the chosen spinner positions, first to
        // second.
        assertEquals("[1→0] Guten Tag", perkthimi.getText().toString());

        a.findViewById(R.id.playTextTranslate).performClick();
        // Reaches the TextToSpeech through the fields customTranslator and text_speach by
        // reflection, so renaming either field breaks this test.
        TextToSpeech zeri = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "customTranslator"), "text_speach");
        assertEquals("[1→0] Guten Tag", shadowOf(zeri).getLastSpokenText());
        assertEquals(new Locale("sq"), shadowOf(zeri).getCurrentLanguage());

        a.findViewById(R.id.copyTextTranslate).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[1→0] Guten Tag", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.speakButtonTranslate).performClick();
        Intent njohja = shadowOf(a).getNextStartedActivityForResult().intent;
        // Speech input listens in the first spinner's language, German, and the recognized words
        // replace the input text.
        assertEquals("de", njohja.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(a).receiveResult(njohja, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("Hallo"))));
        assertEquals("Hallo", hyrja.getText().toString());

        hyrja.setText("");
        assertEquals("", perkthimi.getText().toString());
    }
}
