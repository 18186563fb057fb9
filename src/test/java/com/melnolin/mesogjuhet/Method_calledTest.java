/*
 * Exercises the shared Method_called helper through two list screens. On the screen opened by
 * fjalitButton, the dialog behind shareButton stores speed and pitch in the Speed_Pitch
 * preferences, and a row's sound button then speaks with those settings. On the screen opened by
 * numratButton, the translator panel takes typed text plus recognised speech, translates it and
 * copies the result.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Method_called.Method_called;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

/** The shared helper, through the list screens that use it. */
@RunWith(RobolectricTestRunner.class)
public class Method_calledTest {

    /**
     * Each SeekBar writes to the preferences as soon as it moves, so no confirm button is pressed.
     */
    @Test
    public void aRowsSoundButtonSpeaksItsGermanAtTheSavedSpeed() {
        Activity a = ListatTest.hap(R.id.fjalitButton);
        a.findViewById(R.id.shareButton).performClick();
        Dialog cilesimi = ShadowDialog.getLatestDialog();
        ((SeekBar) cilesimi.findViewById(R.id.shpejtesia)).setProgress(15);
        ((SeekBar) cilesimi.findViewById(R.id.lartesia)).setProgress(0);
        // Progress 15 is stored as speed 1.5, while progress 0 is stored as pitch 0.1 and not 0.
        assertEquals(1.5f, a.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE).getFloat("speed", 0), 0.001);
        assertEquals(0.1f, a.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE).getFloat("pitch", 0), 0.001);

        View rreshti = ListatTest.rreshti(a, 3);
        // The row's sound button speaks through the adapter's own method_called field, not the
        // screen's, so both fola and the reflection read go to the adapter.
        rreshti.findViewById(R.id.soundButton).performClick();
        Object adapter = ((android.widget.ListView) a.findViewById(R.id.listaFjaleve)).getAdapter();
        Method_called method_called = ReflectionHelpers.getField(adapter, "method_called");
        assertEquals(((TextView) rreshti.findViewById(R.id.ger_w)).getText().toString(), ListatTest.fola(adapter));
        // TextToSpeech keeps its settings as whole percentages in its private mParams bundle, so
        // speed 1.5 appears as rate 150 and pitch 0.1 as pitch 10.
        Bundle parametrat = ReflectionHelpers.getField(method_called.getText_speach(), "mParams");
        assertEquals(150, parametrat.getInt("rate"));
        assertEquals(10, parametrat.getInt("pitch"));
    }

    /**
     * translateButtonBar toggles the panel. The first tap makes it VISIBLE, and the last tap in
     * the test hides it as GONE.
     */
    @Test
    public void theTranslatorPanelTranslatesTypedAndSpokenTextAndCopiesIt() {
        Activity a = ListatTest.hap(R.id.numratButton);
        View paneli = a.findViewById(R.id.translateTextContainer);
        a.findViewById(R.id.translateButtonBar).performClick();
        assertEquals(View.VISIBLE, paneli.getVisibility());
        EditText hyrja = a.findViewById(R.id.textInputButton);
        hyrja.setText("mirë");
        // The panel's microphone asks the recognizer for language "sq". The recognised word is
        // appended to the typed text after a space, so "mirë" plus "mëngjes" becomes "mirë
        // mëngjes".
        paneli.findViewById(R.id.speakButtonTranslate).performClick();
        Intent njohja = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("sq", njohja.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(a).receiveResult(njohja, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("mëngjes"))));
        assertEquals("mirë mëngjes", hyrja.getText().toString());

        paneli.findViewById(R.id.translateButtonTranslate).performClick();
        // The translation arrives through posted work, so the looper is idled before the result is
        // read. The expected text is the input behind a "[0→1] " prefix, and the copy button must
        // put that same string on the clipboard.
        shadowOf(Looper.getMainLooper()).idle();
        TextView perkthimi = paneli.findViewById(R.id.translatedTextviewTranslate);
        assertEquals("[0→1] mirë mëngjes", perkthimi.getText().toString());
        paneli.findViewById(R.id.copyTextTranslate).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[0→1] mirë mëngjes", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.translateButtonBar).performClick();
        assertEquals(View.GONE, paneli.getVisibility());
    }
}
