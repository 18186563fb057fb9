/*
 * Checks the popup ad that falls due on every second leave of a screen, with the count kept under
 * numeruesi in the Adsatpopup preferences. Each test starts from a launched Home and opens list
 * screens through ListatTest.hap. The ads library here serves an ad only after setTestFill(true)
 * and shows it as a dialog, whose dismissal counts as the ad closing.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupWindow;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.melnolin.mesogjuhet.Praktiko_te_lexuarit.ListaPraktikoTeLexuarit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Leaving screens through the popup-ad counter that Home sets to two leaves. */
@RunWith(RobolectricTestRunner.class)
public class ReklamatPopupatTest {
    private SharedPreferences numeruesi;

    @Before
    public void nisAplikacionin() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Lets two seconds of main-looper time pass, so work that Home posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Takes the screen Home started off the record of started activities, so later reads, such
        // as the null check for lexo, see only what the tests start.
        shadowOf(home).getNextStartedActivity();
        numeruesi = RuntimeEnvironment.getApplication().getSharedPreferences("Adsatpopup", Context.MODE_PRIVATE);
    }

    @After
    public void paReklama() {
        InterstitialAd.setTestFill(false);
        // Both the fill flag and popupAd are static, so they are cleared to give the next test a
        // fresh start.
        ReflectionHelpers.setStaticField(ReklamatPopupat.class, "popupAd", null);
    }

    @Test
    public void backClosesTheScreenAndTheDuePopupWithoutAnAdResetsTheCount() {
        Activity e_para = ListatTest.hap(R.id.gramatikaButton);
        e_para.findViewById(R.id.backButton).performClick();
        assertTrue(e_para.isFinishing());
        // The first leave only counts: the screen finishes at once and the counter goes from 0 to
        // 1.
        assertEquals(1, numeruesi.getInt("numeruesi", 0));

        Activity e_dyta = ListatTest.hap(R.id.fjalitButton);
        e_dyta.onBackPressed();
        assertTrue(e_dyta.isFinishing());
        // On the second leave the popup is due but no ad was served, so the count returns to 0 and
        // no dialog appears; the default of -1 makes a missing key fail.
        assertEquals(0, numeruesi.getInt("numeruesi", -1));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLoadedAdShowsWhenDueAndClosingItClosesOrOpensTheRememberedScreen() {
        InterstitialAd.setTestFill(true);
        ListatTest.hap(R.id.bisedatButton).onBackPressed();
        Activity numrat = ListatTest.hap(R.id.numratButton);
        numrat.onBackPressed();
        Dialog reklama = ShadowDialog.getLatestDialog();
        assertTrue(reklama.isShowing());
        // While the ad shows, the screen being left stays open, and it finishes only after the
        // dismissal and a looper pass.
        assertFalse(numrat.isFinishing());
        reklama.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(numrat.isFinishing());
        assertEquals(0, numeruesi.getInt("numeruesi", -1));

        // Two counted leaves, then a story opened while the popup is due: it opens when the ad closes.
        Activity lexo = ListatTest.hap(R.id.lexoButton);
        // The two leaves are counted with numrat, already finished, as the screen left, so lexo is
        // still the screen used for the story pick.
        new ReklamatPopupat(lexo).back_click(numrat);
        new ReklamatPopupat(lexo).back_click(numrat);
        lexo.findViewById(R.id.tregimePraktiko).performClick();
        PopupWindow tregimet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tregimet.getContentView().findViewById(R.id.tregimi2).performClick();
        reklama = ShadowDialog.getLatestDialog();
        assertTrue(reklama.isShowing());
        // The story screen is held back while the ad shows and starts only after the dismissal,
        // with the chosen story as the tregimi extra.
        assertEquals(null, shadowOf(lexo).getNextStartedActivity());
        reklama.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent hapur = shadowOf(lexo).getNextStartedActivity();
        assertEquals(ListaPraktikoTeLexuarit.class.getName(), hapur.getComponent().getClassName());
        assertEquals("tregimi2", hapur.getStringExtra("tregimi"));
    }

    @Test
    public void withAdsRemovedByThePurchaseNoPopupIsEverDue() {
        RuntimeEnvironment.getApplication().getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE)
                .edit().putString("reklamat", "appi_pa_reklama_dhe_monedha").apply();
        InterstitialAd.setTestFill(true);
        // Three leaves pass the point where a popup would fall due, yet each screen finishes at
        // once.
        for (int i = 0; i < 3; i++) {
            Activity ekrani = ListatTest.hap(R.id.gramatikaButton);
            ekrani.onBackPressed();
            assertTrue(ekrani.isFinishing());
        }
        assertFalse(new ReklamatPopupat(ListatTest.hap(R.id.fjalitButton)).isReadyToShow());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
