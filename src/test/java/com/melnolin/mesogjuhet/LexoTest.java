/*
 * Tests the reading practice screens reached through MainDesign's lexoButton. The first test opens
 * a story from a category popup and checks its title and paragraphs against the
 * praktiko_te_lexuarit.json asset. It then taps paragraphs and uses the translate, play and stop
 * controls, and finally runs a pause and resume. The second test opens the first story behind
 * every category card. Both use ListatTest.hap to open screens, ListatTest.meTekst to find
 * controls by their string and ListatTest.fola to read spoken text, so those helpers decide how
 * this file finds things.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Praktiko_te_lexuarit.ListaPraktikoTeLexuarit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.InputStream;
import java.time.Duration;

/** Reading practice opened from MainDesign: a category, a story, and reading it aloud. */
@RunWith(RobolectricTestRunner.class)
public class LexoTest {

    @Test
    public void aStoryOpensAndIsReadByParagraphWithItsTranslationAndWhole() throws Exception {
        Activity kategorite = ListatTest.hap(R.id.lexoButton);
        kategorite.findViewById(R.id.nespitalPraktiko).performClick();
        // getLatestPopupWindow gives the popup shown most recently in the application, so it must
        // be read right after the card click. Clicking a story inside that popup is what records
        // the start intent.
        PopupWindow tregimet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tregimet.getContentView().findViewById(R.id.tregimi3).performClick();
        Intent intent = shadowOf(kategorite).getNextStartedActivity();
        ActivityController<ListaPraktikoTeLexuarit> ekrani = Robolectric.buildActivity(ListaPraktikoTeLexuarit.class, intent).setup();
        ListaPraktikoTeLexuarit lexo = ekrani.get();

        // Expected values are read from the bundled asset, so the test follows its content. The
        // category key and story key lead to an array of paragraph objects. Object 0 carries the
        // title under "emri", and each object carries its text under "paragrafi".
        InputStream is = lexo.getAssets().open("praktiko_te_lexuarit.json");
        JSONArray paragrafet = new JSONObject(new String(is.readAllBytes(), "UTF-8"))
                .getJSONArray("te_lexuarit_ne_spital").getJSONObject(0).getJSONArray("tregimi3");
        assertEquals(kategorite.getString(R.string.te_lexuarit_ne_spital), ((TextView) lexo.findViewById(R.id.activityTitle)).getText().toString());
        assertEquals(paragrafet.getJSONObject(0).getString("emri"), ((TextView) lexo.findViewById(R.id.titulliTregimit)).getText().toString());

        TextView teksti = lexo.findViewById(R.id.spannableString);
        Spanned spanet = (Spanned) teksti.getText();
        ClickableSpan[] paragrafi = spanet.getSpans(0, spanet.length(), ClickableSpan.class);
        // One clickable span per JSON paragraph ties the span list to the paragraph list. The
        // indexes used below assume span 1 belongs to paragraph 1.
        assertEquals(paragrafet.length(), paragrafi.length);

        String i_dyti = paragrafet.getJSONObject(1).getString("paragrafi");
        // The start is taken before the click because the click replaces the view's text with a
        // highlighted copy. The highlight must begin at this same offset.
        int fillimi = spanet.getSpanStart(paragrafi[1]);
        paragrafi[1].onClick(teksti);
        assertEquals(i_dyti, ListatTest.fola(lexo));
        // The text is read again because the object captured earlier is not the one the view now
        // holds. The new text carries a URLSpanNoUnderline over the paragraph being spoken.
        Spanned ngjyrosur = (Spanned) teksti.getText();
        ListaPraktikoTeLexuarit.URLSpanNoUnderline[] theksi = ngjyrosur.getSpans(0, ngjyrosur.length(), ListaPraktikoTeLexuarit.URLSpanNoUnderline.class);
        assertEquals(fillimi, ngjyrosur.getSpanStart(theksi[0]));

        // With translation switched on, a paragraph tap opens an alert instead of speaking. The
        // alert is shown by posted work, so the looper is idled before it is read. Its message is
        // expected to be "[1→0] " followed by paragraph 0.
        ListatTest.meTekst(lexo, R.string.perkthe).performClick();
        paragrafi[0].onClick(teksti);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog perkthimi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[1→0] " + paragrafet.getJSONObject(0).getString("paragrafi"), shadowOf(perkthimi).getMessage().toString());

        // Play reads the whole story as one utterance: each paragraph followed by a space. The
        // expected string is paragraph 0 and then paragraph 1.
        ListatTest.meTekst(lexo, R.string.luaj).performClick();
        assertEquals(paragrafet.getJSONObject(0).getString("paragrafi") + " " + i_dyti + " ", ListatTest.fola(lexo));
        ListatTest.meTekst(lexo, R.string.ndalo).performClick();
        // The TextToSpeech sits inside the screen's private method_called field and is reached by
        // reflection, so renaming that field breaks this test.
        ShadowTextToSpeech tts = shadowOf(((com.melnolin.mesogjuhet.Method_called.Method_called)
                org.robolectric.util.ReflectionHelpers.getField(lexo, "method_called")).getText_speach());
        assertTrue(tts.isStopped());

        // After a pause (the share chooser, the screen off) the paragraphs are still read.
        ekrani.pause().resume();
        paragrafi[1].onClick(teksti);
        // After the pause and resume the tap must still speak. isShutdown staying false shows the
        // pause did not release the engine.
        assertFalse(tts.isShutdown());
        // Once the speech has stopped, the text is shown again and nothing polls any more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, ((Spanned) teksti.getText()).getSpans(0, teksti.length(), ListaPraktikoTeLexuarit.URLSpanNoUnderline.class).length);
        // Robolectric reports Duration.ZERO when the paused main looper has no queued task, so any
        // polling runnable left behind would fail this check.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Each category card is opened through the first story in its popup. The intent's "niveli"
     * extra serves as the failure message, so a card whose story title comes up empty is named in
     * the report.
     */
    @Test
    public void eachCategoryCardOpensItsStories() {
        Activity kategorite = ListatTest.hap(R.id.lexoButton);
        int[] kartat = {R.id.teperditshmePraktiko, R.id.nepunePraktiko, R.id.neshkollePraktiko, R.id.tregimePraktiko,
                R.id.nerrugePraktiko, R.id.nespitalPraktiko, R.id.nedyqanPraktiko, R.id.historiPraktiko, R.id.sportiPraktiko};
        for (int karta : kartat) {
            kategorite.findViewById(karta).performClick();
            PopupWindow tregimet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            tregimet.getContentView().findViewById(R.id.tregimi1).performClick();
            Intent intent = shadowOf(kategorite).getNextStartedActivity();
            ListaPraktikoTeLexuarit lexo = Robolectric.buildActivity(ListaPraktikoTeLexuarit.class, intent).setup().get();
            assertTrue(intent.getStringExtra("niveli"), ((TextView) lexo.findViewById(R.id.titulliTregimit)).length() > 0);
            assertTrue(((TextView) lexo.findViewById(R.id.spannableString)).length() > 0);
        }
    }
}
