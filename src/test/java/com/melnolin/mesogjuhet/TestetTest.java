/*
 * Runs every kind of test screen through the same path. zgjidh opens a list screen, marks its
 * first ten rows and picks a test from the popup, which gives the intent that starts it. pergjigju
 * then answers one question right or wrong in the way that screen's class expects, and perqindja
 * reads the percentage after the screen's delayed update. The helpers assume that question i asks
 * about the i-th word of the fjalet_e_huaja extra.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Testet.Testi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Each test screen, opened from a list screen's test picker with ten selected rows. */
@RunWith(RobolectricTestRunner.class)
public class TestetTest {

    /** Selects the first ten rows of the list screen, presses Start and picks the test. */
    private static Intent zgjidh(int lista, int testi) {
        Activity a = ListatTest.hap(lista);
        TextView start = (TextView) ListatTest.meTekst(a, R.string.start_test);
        // Start is pressed once before the rows are clicked and once after; only after the second
        // press is the latest popup window taken as the test picker.
        start.performClick();
        for (int n = 0; n < 10; n++) {
            ListatTest.rreshti(a, n).findViewById(R.id.wordsContainer).performClick();
        }
        start.performClick();
        PopupWindow zgjedhja = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        zgjedhja.getContentView().findViewById(testi).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers question i of the screen rightly or wrongly, as its kind of test asks. */
    private static void pergjigju(Testi t, int i, boolean drejt) {
        String gjermanisht = t.getIntent().getStringArrayListExtra("fjalet_e_huaja").get(i);
        // Only the question's first line is kept, and the letter and blank cases below read the
        // word's layout from it.
        String pyetja = ((TextView) t.findViewById(R.id.pyetja)).getText().toString().split("\n")[0];
        LinearLayout zgjedhjet = t.findViewById(R.id.zgjedhjet);
        EditText pergjigja = t.findViewById(R.id.pergjigja);
        String klasa = t.getClass().getSimpleName();
        if (klasa.equals("TestSpeech")) {
            t.findViewById(R.id.degjo).performClick();
            Intent njohja = shadowOf(t).getNextStartedActivityForResult().intent;
            shadowOf(t).receiveResult(njohja, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(drejt ? gjermanisht.replaceAll("\\p{P}", "").toLowerCase() : "xyz"))));
            return;
        }
        // With the typing field hidden, the test is multiple choice: a right answer clicks the
        // first choice equal to the word, a wrong one clicks the first that differs, and if none
        // fits it falls through to typing.
        if (pergjigja.getVisibility() != View.VISIBLE) {
            for (int k = 0; k < zgjedhjet.getChildCount(); k++) {
                TextView zgjedhja = (TextView) zgjedhjet.getChildAt(k);
                if (zgjedhja.getText().toString().equals(gjermanisht) == drejt) {
                    zgjedhja.performClick();
                    return;
                }
            }
        }
        String e_sakta = gjermanisht;
        if (klasa.equals("GjejVendineShkronjes_level")) {
            // The missing letter sits where the underscore is in the question, so Ha_lo for Hallo
            // gives index 2 and the letter l.
            e_sakta = String.valueOf(gjermanisht.charAt(pyetja.indexOf('_')));
        } else if (klasa.equals("Vendos_FjalitNeVend_level")) {
            String[] fjalet = pyetja.split(" ");
            for (int k = 0; k < fjalet.length; k++) {
                if (fjalet[k].contains("___")) {
                    // The blank's word position picks the same word of the sentence, less
                    // punctuation, so Guten ___ for Guten Tag. gives Tag.
                    e_sakta = gjermanisht.split(" ")[k].replaceAll("\\p{Punct}", "");
                }
            }
        } else if (klasa.equals("FormuloFjalin_level") && drejt) {
            for (String fjala : gjermanisht.split(" ")) {
                for (int k = 0; k < zgjedhjet.getChildCount(); k++) {
                    View butoni = zgjedhjet.getChildAt(k);
                    // Each word of the sentence clicks the first enabled button with its text, and
                    // break stops at one button per word.
                    if (butoni.isEnabled() && ((TextView) butoni).getText().toString().equals(fjala)) {
                        butoni.performClick();
                        break;
                    }
                }
            }
            // The sentence that the button clicks built in the field is taken as the answer and
            // typed back below.
            e_sakta = pergjigja.getText().toString();
        }
        // Right answers are typed with spaces around them and a capital first letter, so the check
        // must trim and ignore that case; l becomes " L ".
        pergjigja.setText(drejt ? " " + e_sakta.substring(0, 1).toUpperCase() + e_sakta.substring(1) + " " : "xyz");
        t.findViewById(R.id.kontrollo).performClick();
    }

    private static String perqindja(Testi t) {
        // Waits 600 ms of main-looper time so that anything the screen posts with a delay, such as
        // the percentage, is shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ((TextView) t.findViewById(R.id.perqindja)).getText().toString();
    }

    @Test
    public void eachTestCountsRightAndWrongAndKeepsItsBestScore() {
        int[][] testet = {
                {R.id.numratButton, R.id.bashkoFjalite}, {R.id.fjalitButton, R.id.speech_test},
                {R.id.numratButton, R.id.vendos_shkronjat_ne_vend}, {R.id.numratButton, R.id.selekto_fjalen},
                {R.id.numratButton, R.id.shkruaj_fjalen}, {R.id.numratButton, R.id.degjo_fjalen},
                {R.id.fjalitButton, R.id.vendos_fjalet_ne_vend}, {R.id.fjalitButton, R.id.formulo_fjalin}};
        for (int[] zgjedhja : testet) {
            Intent intent = zgjidh(zgjedhja[0], zgjedhja[1]);
            Testi t = (Testi) Robolectric.buildActivity(ListatTest.klasa(intent), intent).setup().get();
            for (int i = 0; i < 10; i++) {
                // Question 1 alone is answered wrongly, giving 9 of 10 right, which is 90%.
                pergjigju(t, i, i != 1);
            }
            assertEquals(t.getClass().getSimpleName(), "90%", perqindja(t));
            assertEquals(t.getString(R.string.rezultati_testit, 9, 1), ((TextView) t.findViewById(R.id.rezultati)).getText().toString());
            // The best score is stored under the test class and the list's shared_name extra, so
            // each pair of list and test keeps its own score.
            String celesi = "perqindja_kategorise_" + t.getClass().getSimpleName() + "_" + intent.getStringExtra("shared_name");

            Testi perseri = (Testi) Robolectric.buildActivity(ListatTest.klasa(intent), intent).setup().get();
            for (int i = 0; i < 10; i++) {
                pergjigju(perseri, i, i == 0);
            }
            assertEquals("10%", perqindja(perseri));
            // A second, worse run of 10% leaves the stored 90 in place, and the default of 0 makes
            // a missing key fail.
            assertEquals(90, perseri.getSharedPreferences("PERQINDJA_TESTET", Context.MODE_PRIVATE).getInt(celesi, 0));
        }
    }

    @Test
    public void thePlacingTestsShowTheAnswerOnlyWhenAsked() {
        int[][] testet = {{R.id.numratButton, R.id.vendos_shkronjat_ne_vend}, {R.id.fjalitButton, R.id.vendos_fjalet_ne_vend}};
        for (int[] zgjedhja : testet) {
            Intent intent = zgjidh(zgjedhja[0], zgjedhja[1]);
            Testi t = (Testi) Robolectric.buildActivity(ListatTest.klasa(intent), intent).setup().get();
            pergjigju(t, 0, true);
            t.findViewById(R.id.gjej_pergjigjen).performClick();
            Dialog pyetja = ShadowDialog.getLatestDialog();
            pyetja.findViewById(R.id.joButton).performClick();
            assertTrue(!pyetja.isShowing());
            t.findViewById(R.id.gjej_pergjigjen).performClick();
            pyetja = ShadowDialog.getLatestDialog();
            pyetja.findViewById(R.id.poButton).performClick();
            AlertDialog pergjigja = ShadowAlertDialog.getLatestAlertDialog();
            // After question 0 is answered the screen is on question 1, so the revealed answer is
            // the second chosen word; the first dialog's no button only closes it.
            assertEquals(intent.getStringArrayListExtra("fjalet_e_huaja").get(1), shadowOf(pergjigja).getMessage().toString());
        }
    }
}
