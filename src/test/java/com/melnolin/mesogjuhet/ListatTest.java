/*
 * Tests the four offline list screens opened through MainDesign. Each test loops over EKRANET, so
 * every check runs once per screen unless the test slices the table with copyOfRange. The static
 * helpers are also used by the other test classes. hap opens a screen from a menu button, aseti
 * loads its JSON asset, rreshti renders a row from the adapter, id resolves per-screen ids by
 * name, meTekst finds a control by its string and fola reads spoken text. After a change that
 * affects the whole list, tests fetch the row again to see what the adapter now binds.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.Testet.Bashko_Fjalite.BashkoFjalite_level;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The four list screens, opened as MainDesign opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListatTest {
    /** MainDesign button, asset, id suffix of a row's first line, speak button, bookmark preferences and key. */
    private static final Object[][] EKRANET = {
            {R.id.numratButton, "numrat_ditet_muajt", "", "speakButton", "ALB-AL", "ALB-AL-numrat-0"},
            {R.id.fjalitButton, "fjalite", "", "speak_button", "ALB", "ALB-fjalit-0"},
            {R.id.gramatikaButton, "gramatika", "", "speak_button", "ALB_GR", "ALB-gramatika-0"},
            {R.id.bisedatButton, "bisedat", "1", "speak_button1", "BISEDAT_ALB1", "ALB-BISEDAT-bisedat-0"}};

    /**
     * Builds a new MainDesign, clicks the given button and builds the activity named by the intent
     * that click recorded. The looper is idled so posted startup work has run before the caller
     * inspects the screen. Each call makes new instances, and activities from earlier calls are
     * not destroyed here. That is why a test can keep using one screen after opening another.
     */
    static Activity hap(int butoni) {
        MainDesign menu = Robolectric.buildActivity(MainDesign.class).setup().get();
        menu.findViewById(butoni).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Activity ekrani = (Activity) Robolectric.buildActivity(klasa(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ekrani;
    }

    /**
     * Turns the class name in a recorded intent into a Class so Robolectric can build it. An
     * unknown name fails the test with an AssertionError instead of a checked exception every
     * caller would have to declare.
     */
    @SuppressWarnings("unchecked")
    static Class<Activity> klasa(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads assets/<emri>.json as UTF-8 and returns the array stored under a key equal to the file
     * name. For example, aseti("fjalite") reads fjalite.json and returns its "fjalite" array. It
     * throws if the file or the key is missing.
     */
    static JSONArray aseti(String emri) throws Exception {
        InputStream is = RuntimeEnvironment.getApplication().getAssets().open(emri + ".json");
        return new JSONObject(new String(is.readAllBytes(), "UTF-8")).getJSONArray(emri);
    }

    /**
     * Asks the adapter for a new view of the position with no view to reuse. This works even when
     * the ListView has never been laid out, and it shows the adapter's state at the moment of the
     * call. Tests call it again after a checkbox, shuffle or selection change instead of reading
     * an older row.
     */
    static View rreshti(Activity a, int pozicioni) {
        ListView lista = a.findViewById(R.id.listaFjaleve);
        return lista.getAdapter().getView(pozicioni, null, lista);
    }

    /**
     * Looks up the id by its resource name at run time. Rows on the bisedat screen use ids ending
     * in "1" or "2", such as answer1 and ger_w1, while the other screens use plain names. EKRANET
     * column 2 supplies that suffix.
     */
    static View id(Activity a, View rreshti, String emri) {
        return rreshti.findViewById(a.getResources().getIdentifier(emri, "id", a.getPackageName()));
    }

    /**
     * findViewsWithText matches text or content description that contains the string, ignoring
     * case. Among several matches the first one in the window wins, and no match at all throws
     * IndexOutOfBoundsException from get(0).
     */
    static View meTekst(Activity a, int tekst) {
        ArrayList<View> gjetur = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(gjetur, a.getString(tekst),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return gjetur.get(0);
    }

    /** The last text spoken by the text-to-speech of the helper held by mbajtesi (a screen, a bar, an adapter). */
    static String fola(Object mbajtesi) {
        // method_called is read by reflection, so the object passed in must have a field with
        // exactly that name.
        Method_called method_called = ReflectionHelpers.getField(mbajtesi, "method_called");
        // Only the most recent utterance is kept, so callers read it right after the action that
        // speaks.
        return shadowOf(method_called.getText_speach()).getLastSpokenText();
    }

    /**
     * For each screen, the adapter must hold one row per asset entry, and row 0 must show entry
     * 0's two texts. The bisedat asset uses the keys alb1 and ger1 instead of shqip and
     * gjermanisht, so optString falls back to them.
     */
    @Test
    public void rowsComeFromTheAssetAndTheCheckboxesHideALanguageUntilTapped() throws Exception {
        for (Object[] e : EKRANET) {
            Activity a = hap((Integer) e[0]);
            String s = (String) e[2];
            JSONArray aseti = aseti((String) e[1]);
            ListAdapter adapter = ((ListView) a.findViewById(R.id.listaFjaleve)).getAdapter();
            assertEquals(aseti.length(), adapter.getCount());
            View rreshti = rreshti(a, 0);
            JSONObject i_pari = aseti.getJSONObject(0);
            assertEquals(i_pari.optString("shqip", i_pari.optString("alb1")), ((TextView) id(a, rreshti, "answer" + s)).getText().toString());
            assertEquals(i_pari.optString("gjermanisht", i_pari.optString("ger1")), ((TextView) id(a, rreshti, "ger_w" + s)).getText().toString());

            // The box is found by its label string. Checking it makes ger_w INVISIBLE, so it keeps
            // its space, in rows rendered afterwards. The row itself is then tapped, which shows
            // ger_w again on that row's view without rendering it anew.
            CheckBox huaj = (CheckBox) meTekst(a, R.string.fshih_gjuhen_huaj);
            huaj.performClick();
            rreshti = rreshti(a, 0);
            assertEquals(View.INVISIBLE, id(a, rreshti, "ger_w" + s).getVisibility());
            id(a, rreshti, "wordsContainer" + s).performClick();
            assertEquals(View.VISIBLE, id(a, rreshti, "ger_w" + s).getVisibility());

            ((CheckBox) meTekst(a, R.string.fshih_gjuhen_amtare)).performClick();
            // The two hide boxes exclude each other. Checking the one for fshih_gjuhen_amtare
            // unchecks fshih_gjuhen_huaj, so a new row hides answer and shows ger_w again.
            assertFalse(huaj.isChecked());
            rreshti = rreshti(a, 0);
            assertEquals(View.INVISIBLE, id(a, rreshti, "answer" + s).getVisibility());
            assertEquals(View.VISIBLE, id(a, rreshti, "ger_w" + s).getVisibility());
        }
    }

    /**
     * The star on row 0 stores that row's answer text in the preferences file and key taken from
     * EKRANET columns 4 and 5. A second tap on a freshly rendered row removes the key, so
     * getString returns its null default.
     */
    @Test
    public void aRowsStarSavesAndUnsavesItsBookmark() {
        for (Object[] e : EKRANET) {
            Activity a = hap((Integer) e[0]);
            String s = (String) e[2];
            View rreshti = rreshti(a, 0);
            String shqip = ((TextView) id(a, rreshti, "answer" + s)).getText().toString();
            id(a, rreshti, "saveWordContainer" + s).performClick();
            assertEquals(shqip, a.getSharedPreferences((String) e[4], Context.MODE_PRIVATE).getString((String) e[5], null));
            rreshti(a, 0).findViewById(a.getResources().getIdentifier("saveWordContainer" + s, "id", a.getPackageName())).performClick();
            assertEquals(null, a.getSharedPreferences((String) e[4], Context.MODE_PRIVATE).getString((String) e[5], null));
        }
    }

    @Test
    public void copyPutsTheRowsGermanOnTheClipboard() {
        // copyOfRange(EKRANET, 1, 4) keeps rows 1 to 3 of the table, so the first screen is left
        // out. Row 1's copy control must put that row's ger_w text first on the clipboard.
        for (Object[] e : Arrays.copyOfRange(EKRANET, 1, 4)) {
            Activity a = hap((Integer) e[0]);
            View rreshti = rreshti(a, 1);
            id(a, rreshti, "copyWordContainer" + e[2]).performClick();
            ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(((TextView) id(a, rreshti, "ger_w" + e[2])).getText().toString(),
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /**
     * The first start_test tap enters selection mode and relabels the button with sepaku_5_button.
     * Ten selections are then made, with the button pressed once too early on the way. Ten
     * selections switch it to start and open a popup of test types.
     */
    @Test
    public void tenSelectedRowsOpenTheTestPickerAndATestWithThem() {
        for (Object[] e : EKRANET) {
            Activity a = hap((Integer) e[0]);
            boolean bisedat = e[2].equals("1");
            TextView start = (TextView) meTekst(a, R.string.start_test);
            start.performClick();
            assertEquals(a.getString(R.string.sepaku_5_button), start.getText().toString());
            List<String> zgjedhur = new ArrayList<>();
            for (int n = 0; n < 10; n++) {
                // bisedat rows hold two lines each, so ten selections take five rows. For n from 0
                // to 9 the positions are 0,0,1,1,2,2,3,3,4,4 and the suffixes alternate 1,2. On
                // the other screens rows 0 to 9 are taken with plain ids.
                int pozicioni = bisedat ? n / 2 : n;
                String vija = bisedat ? String.valueOf(n % 2 + 1) : "";
                View rreshti = rreshti(a, pozicioni);
                zgjedhur.add(((TextView) id(a, rreshti, "answer" + vija)).getText().toString());
                id(a, rreshti, "wordsContainer" + vija).performClick();
                // After nine selections (n == 8) the label is still sepaku_5_button. Pressing it
                // then only shows the sepaku_5_toast and starts nothing.
                if (n == 8) {
                    assertEquals(a.getString(R.string.sepaku_5_button), start.getText().toString());
                    start.performClick();
                    assertEquals(a.getString(R.string.sepaku_5_toast), ShadowToast.getTextOfLatestToast());
                }
            }
            // The tenth selection sets count_words to "10", relabels the button start and raises
            // the can_start toast.
            assertEquals("10", ((TextView) a.findViewById(R.id.count_words)).getText().toString());
            assertEquals(a.getString(R.string.start), start.getText().toString());
            assertEquals(a.getString(R.string.can_start), ShadowToast.getTextOfLatestToast());

            start.performClick();
            // The popup is read right after the start press. Its bashkoFjalite choice launches
            // BashkoFjalite_level carrying the selected answer texts in "fjalet_amtare" and ten
            // entries in "fjalet_e_huaja". The answers are compared as sets because their order is
            // not fixed.
            PopupWindow zgjedhja = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            zgjedhja.getContentView().findViewById(R.id.bashkoFjalite).performClick();
            Intent testi = shadowOf(a).getNextStartedActivity();
            assertEquals(BashkoFjalite_level.class.getName(), testi.getComponent().getClassName());
            assertEquals(new HashSet<>(zgjedhur), new HashSet<>(testi.getStringArrayListExtra("fjalet_amtare")));
            assertEquals(10, testi.getStringArrayListExtra("fjalet_e_huaja").size());
            Activity test = Robolectric.buildActivity(BashkoFjalite_level.class, testi).setup().get();
            // The started test must ask one of the selected answer texts as its question.
            assertTrue(zgjedhur.contains(((TextView) test.findViewById(R.id.pyetja)).getText().toString()));

            // Back from the test, a second one starts with the same rows.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
            // After the pause and resume, the same popup is still usable. Its speech_test choice
            // starts again with ten entries, so the selection survived the round trip.
            zgjedhja.getContentView().findViewById(R.id.speech_test).performClick();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            // The pause that follows the launch must not close the popup, so the user comes back
            // to the same choices.
            assertTrue(zgjedhja.isShowing());
            assertEquals(10, shadowOf(a).getNextStartedActivity().getStringArrayListExtra("fjalet_e_huaja").size());
        }
    }

    /**
     * Enters selection mode and leaves with back. Opening the screen again through hap must give a
     * new instance outside selection mode: row 0's select checkbox container is GONE, and a row
     * tap does not show count_words.
     */
    @Test
    public void aScreenLeftInSelectionModeOpensAgainWithoutIt() {
        for (Object[] e : EKRANET) {
            Activity a = hap((Integer) e[0]);
            meTekst(a, R.string.start_test).performClick();
            a.onBackPressed();
            Activity perseri = hap((Integer) e[0]);
            View rreshti = rreshti(perseri, 0);
            assertEquals(View.GONE, id(perseri, rreshti, "selectCheckboxContainer" + e[2]).getVisibility());
            id(perseri, rreshti, "wordsContainer" + e[2]).performClick();
            assertEquals(View.GONE, perseri.findViewById(R.id.count_words).getVisibility());
        }
    }

    /**
     * Row 2's speak button, named in EKRANET column 3, starts a recognition request for a result.
     * It is answered with RESULT_OK and two candidates. Only the first, "drei", appears under row
     * 2, and row 1's field stays GONE, so the answer goes only to the row that asked.
     */
    @Test
    public void theRecognizersAnswerAppearsUnderItsRow() {
        for (Object[] e : EKRANET) {
            Activity a = hap((Integer) e[0]);
            String s = (String) e[2];
            id(a, rreshti(a, 2), (String) e[3]).performClick();
            Intent njohja = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, njohja.getAction());
            Intent pergjigja = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("drei", "frei")));
            shadowOf(a).receiveResult(njohja, Activity.RESULT_OK, pergjigja);
            TextView e_thena = (TextView) id(a, rreshti(a, 2), "fjalaEtheneTextview" + s);
            assertEquals(View.VISIBLE, e_thena.getVisibility());
            assertEquals("drei", e_thena.getText().toString());
            assertEquals(View.GONE, id(a, rreshti(a, 1), "fjalaEtheneTextview" + s).getVisibility());
            // Only some screens have a translator input. Where it exists, the recognised word must
            // not land in it. Where it is missing, the empty default makes the check pass.
            EditText perkthyesi = a.findViewById(R.id.textInputButton);
            assertEquals("", perkthyesi == null ? "" : perkthyesi.getText().toString());
        }
    }

    /**
     * Runs on the first two screens only. Each asset entry becomes "shqip=gjermanisht". After
     * rotate_word_matrial the rendered rows must come in a different order but as the same set, so
     * no pair was split. Every row must also still hide ger_w as the box checked before the
     * shuffle asks.
     */
    @Test
    public void shuffleReordersTheRowsKeepingEachPair() throws Exception {
        for (Object[] e : Arrays.copyOfRange(EKRANET, 0, 2)) {
            Activity a = hap((Integer) e[0]);
            JSONArray aseti = aseti((String) e[1]);
            List<String> ne_rend = new ArrayList<>(), pas = new ArrayList<>();
            for (int i = 0; i < aseti.length(); i++) {
                ne_rend.add(aseti.getJSONObject(i).getString("shqip") + "=" + aseti.getJSONObject(i).getString("gjermanisht"));
            }
            ((CheckBox) meTekst(a, R.string.fshih_gjuhen_huaj)).performClick();
            a.findViewById(R.id.rotate_word_matrial).performClick();
            for (int i = 0; i < aseti.length(); i++) {
                View rreshti = rreshti(a, i);
                pas.add(((TextView) rreshti.findViewById(R.id.answer)).getText() + "=" + ((TextView) rreshti.findViewById(R.id.ger_w)).getText());
                assertEquals(View.INVISIBLE, rreshti.findViewById(R.id.ger_w).getVisibility());
            }
            assertNotEquals(ne_rend, pas);
            assertEquals(new HashSet<>(ne_rend), new HashSet<>(pas));
        }
    }

    @Test
    public void playAllPlaysThroughTheListPausesAndCloses() throws Exception {
        for (Object[] e : Arrays.copyOfRange(EKRANET, 0, 2)) {
            Activity a = hap((Integer) e[0]);
            JSONArray aseti = aseti((String) e[1]);
            meTekst(a, R.string.luaj_te_gjitha).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View luaj = popup.getContentView().findViewById(R.id.playAllButton);
            popup.getContentView().findViewById(R.id.shuffleList).performClick();
            // indeksat is read after shuffleList, so rendi holds the order playback follows. Each
            // step speaks the "gjermanisht" text of the next index.
            List<Integer> rendi = ReflectionHelpers.getField(a, "indeksat");
            luaj.performClick();
            assertEquals(aseti.getJSONObject(rendi.get(0)).getString("gjermanisht"), fola(a));
            // Moving the clock 2000 ms advances playback by exactly one step, from rendi.get(0) to
            // rendi.get(1).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(aseti.getJSONObject(rendi.get(1)).getString("gjermanisht"), fola(a));
            // The second tap pauses and stops the speech. Four more seconds then pass without a
            // step. After the last text is cleared, the third tap resumes by speaking rendi.get(1)
            // again, the item where playback paused.
            luaj.performClick();
            Method_called method_called = ReflectionHelpers.getField(a, "method_called");
            assertTrue(shadowOf(method_called.getText_speach()).isStopped());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            shadowOf(method_called.getText_speach()).clearLastSpokenText();
            luaj.performClick();
            assertEquals(aseti.getJSONObject(rendi.get(1)).getString("gjermanisht"), fola(a));
            // Pause and play at once: still one step every two seconds.
            luaj.performClick();
            // A pause and a play in quick succession could leave two runnables queued. Hearing
            // rendi.get(2), and not a later index, after 2000 ms shows only one is live.
            luaj.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(aseti.getJSONObject(rendi.get(2)).getString("gjermanisht"), fola(a));
            // Closing the popup ends playback. Two more seconds later the main looper's queue must
            // be empty, which is reported as Duration.ZERO.
            popup.getContentView().findViewById(R.id.closePlayAll).performClick();
            assertFalse(popup.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    /**
     * Runs on the first two screens. The search button shows relativi_mesearch. Typing "ZWEI"
     * leaves exactly one result, and clearing the field brings back the full count.
     */
    @Test
    public void searchFiltersAsYouTypeAndSpeaksTheTappedWord() {
        for (Object[] e : Arrays.copyOfRange(EKRANET, 0, 2)) {
            Activity a = hap((Integer) e[0]);
            a.findViewById(R.id.searchButton).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.relativi_mesearch).getVisibility());
            ListView rezultatet = a.findViewById(R.id.lista_searchit);
            int te_gjitha = rezultatet.getAdapter().getCount();
            ((EditText) a.findViewById(R.id.edit_search)).setText("ZWEI");
            assertEquals(1, rezultatet.getAdapter().getCount());
            ((EditText) a.findViewById(R.id.edit_search)).setText("");
            assertEquals(te_gjitha, rezultatet.getAdapter().getCount());
            ((EditText) a.findViewById(R.id.edit_search)).setText("dy");
            // Typing "dy" and tapping the first result speaks "zwei". It is spoken through the
            // helper held by the screen's actionBar field, so fola is given that object instead of
            // the screen.
            rezultatet.performItemClick(rezultatet.getAdapter().getView(0, null, rezultatet), 0, 0);
            assertEquals("zwei", fola(ReflectionHelpers.getField(a, "actionBar")));
        }
    }
}
