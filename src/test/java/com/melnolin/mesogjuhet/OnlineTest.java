/*
 * Tests the online lists against a FirebaseDatabase that is emptied before every test. The helpers
 * write approved lists in the shape the screens read, with Array as a Gson JSON string plus
 * titulli and like. They read values back through a single-value listener and idle the main looper
 * so database callbacks have run before assertions. The tests cover registering a user and sending
 * a list, searching approved lists by likes and title, opening, liking, saving and deleting a
 * list, saved slots with no data behind them, and an owner deleting their own list.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.melnolin.mesogjuhet.Gramatika.ListaGramatika;
import com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik.Fjalet_Fjalit_objekt;
import com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik.Kategoria_online;
import com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik.Shto_Fjali_Fjal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The online lists, through the online screen of a category and the database replacement. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * One handle is shared by all helpers. The tests rely on its callbacks being delivered on the
     * main looper, which prit drains.
     */
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();

    /**
     * Removing everything from the root before each test keeps data such as the user "ana" or a
     * like count from leaking into the next test.
     */
    @Before
    public void bazaBosh() {
        database.getReference("").removeValue();
    }

    /**
     * Runs every task already queued on the main looper without moving its clock. It is called
     * after each action whose result comes back from the database.
     */
    private static void prit() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity an intent names, then lets its database reads finish before the caller
     * looks at it.
     */
    private static Activity hap(Intent intent) {
        Activity a = Robolectric.buildActivity(ListatTest.klasa(intent), intent).setup().get();
        prit();
        return a;
    }

    /**
     * Reads one path synchronously. The listener stores the value in a one-element array, which
     * the anonymous class can write to, and prit makes it fire before returning. A missing path
     * gives null, and so does a cancelled read, since the slot is then never set.
     */
    private Object lexo(String shtegu) {
        Object[] vlera = new Object[1];
        database.getReference(shtegu).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                vlera[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        prit();
        return vlera[0];
    }

    /** A list as the server leaves it once approved. */
    private void listeAprovuar(String kategoria, String celesi, int like, String... cifte) {
        // cifte holds texts in pairs, so n strings give n/2 entries, and a trailing odd string is
        // dropped. The other two fields of each entry are left empty.
        Fjalet_Fjalit_objekt[] fjalet = new Fjalet_Fjalit_objekt[cifte.length / 2];
        for (int i = 0; i < fjalet.length; i++) {
            fjalet[i] = new Fjalet_Fjalit_objekt(cifte[2 * i], cifte[2 * i + 1], "", "");
        }
        DatabaseReference lista = database.getReference(kategoria).child(celesi);
        // The list body is one JSON string, not child nodes. One pair serialises with the fields
        // gj_a, gj_h, gj_a2 and gj_h2, as asserted in aNewUserAddsAListUnderAFreeTitle.
        lista.child("Array").setValue(new Gson().toJson(Arrays.asList(fjalet)));
        // The title is the part of the key after "___". For example, "user3___Lista 3" gives
        // "Lista 3".
        lista.child("titulli").setValue(celesi.substring(celesi.indexOf("___") + 3));
        lista.child("like").setValue(like);
    }

    /**
     * Renders every row and joins the titulli_kategoris texts, each followed by a comma, for
     * example "Lista 10,Lista 9,". The order is the adapter's order.
     */
    private static String titujt(ListView lista) {
        StringBuilder titujt = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            titujt.append(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.titulli_kategoris)).getText()).append(',');
        }
        return titujt.toString();
    }

    /**
     * Writing ben/room/roomID makes "ben" a taken username. Later "ana" is expected at
     * ana/room/roomID, so that node is what marks a username as registered.
     */
    @Test
    public void aNewUserAddsAListUnderAFreeTitle() {
        database.getReference("ben/room/roomID").setValue("ben");
        Activity online = ListatTest.hap(R.id.fjalitOnline);
        online.findViewById(R.id.shto_listen).performClick();
        Dialog perdoruesi = ShadowDialog.getLatestDialog();
        EditText emri = perdoruesi.findViewById(R.id.nameText), username = perdoruesi.findViewById(R.id.usernameText);
        perdoruesi.findViewById(R.id.hyrButton).performClick();
        // With both fields empty, the login button only shows the filll_all_fields toast.
        assertEquals(online.getString(R.string.filll_all_fields), ShadowToast.getTextOfLatestToast());
        emri.setText("Ben");
        username.setText("b en");
        // The username field drops the space as it is typed, so "b en" reads back as "ben".
        assertEquals("ben", username.getText().toString());
        perdoruesi.findViewById(R.id.hyrButton).performClick();
        prit();
        // The existence check is an asynchronous database read, so its toast appears only after
        // prit.
        assertEquals(online.getString(R.string.username_exists), ShadowToast.getTextOfLatestToast());
        username.setText("ana");
        perdoruesi.findViewById(R.id.hyrButton).performClick();
        prit();
        // With a free username the dialog closes, the name is registered and Shto_Fjali_Fjal is
        // started.
        assertFalse(perdoruesi.isShowing());
        assertEquals("ana", lexo("ana/room/roomID"));
        Intent shto = shadowOf(online).getNextStartedActivity();
        assertEquals(Shto_Fjali_Fjal.class.getName(), shto.getComponent().getClassName());

        Activity lista = hap(shto);
        ((EditText) lista.findViewById(R.id.titulli_listes)).setText("Udhëtimi");
        ((EditText) lista.findViewById(R.id.shqip)).setText("treni");
        ((EditText) lista.findViewById(R.id.gjermanisht)).setText("der Zug");
        // The first add takes the filled pair. The second, with the fields now empty, only shows
        // filll_all_fields, so the list holds one entry.
        lista.findViewById(R.id.shto_fjalen).performClick();
        lista.findViewById(R.id.shto_fjalen).performClick();
        assertEquals(online.getString(R.string.filll_all_fields), ShadowToast.getTextOfLatestToast());
        lista.findViewById(R.id.dergo_listen).performClick();
        prit();
        // Sending writes under 111_Projekti/fjalit with the key username___title and a like of 0,
        // then the screen finishes. Numbers come back from the database as Long, hence 0L.
        assertTrue(lista.isFinishing());
        assertEquals("[{\"gj_a\":\"treni\",\"gj_h\":\"der Zug\",\"gj_a2\":\"\",\"gj_h2\":\"\"}]", lexo("111_Projekti/fjalit/ana___Udhëtimi/Array"));
        assertEquals(0L, lexo("111_Projekti/fjalit/ana___Udhëtimi/like"));

        // The user is known now, so adding opens the list screen directly; the title is taken.
        online.findViewById(R.id.shto_listen).performClick();
        // The second list reuses the title Udhëtimi, so sending targets the existing key
        // ana___Udhëtimi.
        lista = hap(shadowOf(online).getNextStartedActivity());
        ((EditText) lista.findViewById(R.id.titulli_listes)).setText("Udhëtimi");
        ((EditText) lista.findViewById(R.id.shqip)).setText("avioni");
        ((EditText) lista.findViewById(R.id.gjermanisht)).setText("das Flugzeug");
        lista.findViewById(R.id.shto_fjalen).performClick();
        lista.findViewById(R.id.dergo_listen).performClick();
        prit();
        // The send is refused with the ky_titull_egziston toast. The screen stays open and hides
        // its loading icon again.
        assertEquals(online.getString(R.string.ky_titull_egziston), ShadowToast.getTextOfLatestToast());
        assertFalse(lista.isFinishing());
        assertEquals(View.GONE, lista.findViewById(R.id.loading_icon).getVisibility());
    }

    /**
     * Eleven approved lists get likes 0 to 10. The first page shows ten of them, highest likes
     * first, so "Lista 0" stays out until more_onclick loads the eleventh.
     */
    @Test
    public void theSearchShowsTheMostLikedListsMoreAndByTitle() {
        for (int i = 0; i < 11; i++) {
            listeAprovuar("111_Projekti_aproved/bisedat", "user" + i + "___Lista " + i, i, "po", "ja");
        }
        Activity online = ListatTest.hap(R.id.bisedatOnline);
        online.findViewById(R.id.kerko_listat).performClick();
        Activity kerko = hap(shadowOf(online).getNextStartedActivity());
        ListView lista = kerko.findViewById(R.id.listview);
        assertEquals("Lista 10,Lista 9,Lista 8,Lista 7,Lista 6,Lista 5,Lista 4,Lista 3,Lista 2,Lista 1,", titujt(lista));
        kerko.findViewById(R.id.more_onclick).performClick();
        prit();
        assertEquals(11, lista.getAdapter().getCount());
        ((TextInputLayout) kerko.findViewById(R.id.kategoria_edittext)).getEditText().setText("A 1");
        // "A 1" does not appear in either title as typed, yet "Lista 10" and "Lista 1" are both
        // found, so the title search ignores case. The results keep their like order, 10 before 1.
        kerko.findViewById(R.id.kerko_onclick).performClick();
        prit();
        assertEquals("Lista 10,Lista 1,", titujt(lista));
    }

    @Test
    public void aListIsOpenedPlayedLikedOnceSavedOpenedInItsScreenAndDeleted() throws Exception {
        // One approved list under gramatika has like 4 and two pairs. It is opened from the search
        // results through kategori_klik into Kategoria_online.
        listeAprovuar("111_Projekti_aproved/gramatika", "ben___Foljet", 4, "unë jam", "ich bin", "ti je", "du bist");
        Activity online = ListatTest.hap(R.id.gramatikaOnline);
        online.findViewById(R.id.kerko_listat).performClick();
        Activity kerko = hap(shadowOf(online).getNextStartedActivity());
        ListView lista = kerko.findViewById(R.id.listview);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.kategori_klik).performClick();
        Activity kategoria = hap(shadowOf(kerko).getNextStartedActivity());
        assertEquals(Kategoria_online.class, kategoria.getClass());
        ListView fjalet = kategoria.findViewById(R.id.listview);
        View rreshti = fjalet.getAdapter().getView(1, null, fjalet);
        assertEquals("ti je", ((TextView) rreshti.findViewById(R.id.answer)).getText().toString());
        // Row 1's sound button speaks its second text, "du bist", through the screen's
        // online_method helper.
        rreshti.findViewById(R.id.soundButton).performClick();
        assertEquals("du bist", ListatTest.fola(org.robolectric.util.ReflectionHelpers.getField(kategoria, "online_method")));

        // The first like raises the count from 4 to 5, both on screen and in the database.
        kategoria.findViewById(R.id.like_button).performClick();
        prit();
        assertEquals("5", ((TextView) kategoria.findViewById(R.id.nr_likev)).getText().toString());
        assertEquals(5L, lexo("111_Projekti_aproved/gramatika/ben___Foljet/like"));
        // A second like only shows the keni_pelqyer_njeher toast and leaves the stored count at 5.
        kategoria.findViewById(R.id.like_button).performClick();
        prit();
        assertEquals(kategoria.getString(R.string.keni_pelqyer_njeher), ShadowToast.getTextOfLatestToast());
        assertEquals(5L, lexo("111_Projekti_aproved/gramatika/ben___Foljet/like"));

        // Saving closes the screen and fills saved slot 1 of a newly opened online screen with the
        // list's title. That slot opens ListaGramatika showing the list, with "ich bin" in row 0.
        kategoria.findViewById(R.id.ruaj_button).performClick();
        assertTrue(kategoria.isFinishing());
        online = ListatTest.hap(R.id.gramatikaOnline);
        assertEquals(View.VISIBLE, online.findViewById(R.id.lista_1).getVisibility());
        assertEquals("Foljet", ((TextView) online.findViewById(R.id.titulli_1)).getText().toString());
        online.findViewById(R.id.lista_1).performClick();
        Intent hap = shadowOf(online).getNextStartedActivity();
        assertEquals(ListaGramatika.class.getName(), hap.getComponent().getClassName());
        ListaGramatika gramatika = (ListaGramatika) hap(hap);
        assertEquals("Foljet", ((TextView) gramatika.findViewById(R.id.activityTitle)).getText().toString());
        View i_pari = ListatTest.rreshti(gramatika, 0);
        assertEquals("ich bin", ((TextView) i_pari.findViewById(R.id.ger_w)).getText().toString());
        // In selection mode a row tap toggles: selecting row 0 gives 1, and tapping it again gives
        // 0.
        ListatTest.meTekst(gramatika, R.string.start_test).performClick();
        ListatTest.rreshti(gramatika, 0).findViewById(R.id.wordsContainer).performClick();
        assertEquals("1", ((TextView) gramatika.findViewById(R.id.count_words)).getText().toString());
        ListatTest.rreshti(gramatika, 0).findViewById(R.id.wordsContainer).performClick();
        assertEquals("0", ((TextView) gramatika.findViewById(R.id.count_words)).getText().toString());

        // The online screen opened at the save step is still alive. Deleting its slot 1 hides the
        // slot and removes gramatika_online_1 from the gramatika_online preferences.
        online.findViewById(R.id.fshij_1).performClick();
        assertEquals(View.GONE, online.findViewById(R.id.lista_1).getVisibility());
        assertEquals(null, online.getSharedPreferences("gramatika_online", Context.MODE_PRIVATE).getString("gramatika_online_1", null));
    }

    /**
     * The database is empty here, yet a tap on slot 1 of each online screen still opens a list
     * screen. Once the hide box has been tapped, that screen has no rows.
     */
    @Test
    public void aSavedSlotWhoseListIsGoneOpensEmpty() {
        for (int butoni : new int[]{R.id.alfabetiOnline, R.id.fjalitOnline, R.id.gramatikaOnline, R.id.bisedatOnline}) {
            Activity online = ListatTest.hap(butoni);
            online.findViewById(R.id.lista_1).performClick();
            Activity lista = hap(shadowOf(online).getNextStartedActivity());
            ListatTest.meTekst(lista, R.string.fshih_gjuhen_huaj).performClick();
            assertEquals(0, ((ListView) lista.findViewById(R.id.listaFjaleve)).getAdapter().getCount());
        }
    }

    @Test
    public void theOwnerDeletesTheirListAndTheAppsListsAreSearchedByTitle() {
        // CHAT_USER_DATA names "ana" as the current user. Only her own list therefore shows the
        // lista_ime delete control. By likes, ben's list (2) is row 0 and ana's (1) is row 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHAT_USER_DATA", Context.MODE_PRIVATE).edit().putString("username", "ana").apply();
        listeAprovuar("111_Projekti_aproved/alfabeti", "ana___Ngjyrat", 1, "e kuqe", "rot");
        listeAprovuar("111_Projekti_aproved/alfabeti", "ben___Kafshët", 2, "qen", "Hund");
        Activity online = ListatTest.hap(R.id.alfabetiOnline);
        online.findViewById(R.id.kerko_listat).performClick();
        Activity kerko = hap(shadowOf(online).getNextStartedActivity());
        ListView lista = kerko.findViewById(R.id.listview);
        assertEquals(View.GONE, lista.getAdapter().getView(0, null, lista).findViewById(R.id.lista_ime).getVisibility());
        View imja = lista.getAdapter().getView(1, null, lista).findViewById(R.id.lista_ime);
        assertEquals(View.VISIBLE, imja.getVisibility());
        imja.performClick();
        // Confirming with po_button removes the whole ana___Ngjyrat node, so reading it gives
        // null.
        ShadowDialog.getLatestDialog().findViewById(R.id.po_button).performClick();
        assertEquals(null, lexo("111_Projekti_aproved/alfabeti/ana___Ngjyrat"));

        // Lists under admin/alfabeti feed the listat_e_appit search. "Ditët" (like 7) comes before
        // "Numrat" (like 3).
        listeAprovuar("admin/alfabeti", "Numrat", 3, "një", "eins");
        listeAprovuar("admin/alfabeti", "Ditët", 7, "e hënë", "Montag");
        online.findViewById(R.id.listat_e_appit).performClick();
        kerko = hap(shadowOf(online).getNextStartedActivity());
        lista = kerko.findViewById(R.id.listview);
        assertEquals("Ditët,Numrat,", titujt(lista));
        ((TextInputLayout) kerko.findViewById(R.id.kategoria_edittext)).getEditText().setText("num");
        // The title search "num" finds "Numrat" despite the capital N, so matching ignores case.
        kerko.findViewById(R.id.kerko_onclick).performClick();
        prit();
        assertEquals("Numrat,", titujt(lista));
    }
}
