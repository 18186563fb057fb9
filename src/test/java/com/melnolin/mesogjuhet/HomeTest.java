/*
 * Drives the app the way a user starts it. It builds the launcher Home and moves the main looper's
 * clock past the splash, then checks that MainDesign was started and prints MainDesign's visible
 * texts. It then clicks every menu button in turn and builds the activity each recorded intent
 * names. Each step depends on the intent Robolectric recorded for the step before it, so a click
 * must always come before getNextStartedActivity, which takes that intent off the queue.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Bisedat.ListaBisedave;
import com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat.Chat_fjalet;
import com.melnolin.mesogjuhet.Fjalite.ListaFjalive;
import com.melnolin.mesogjuhet.Gramatika.ListaGramatika;
import com.melnolin.mesogjuhet.Numrat_Ditet_Muajt.ListaNumratDitetMuajt;
import com.melnolin.mesogjuhet.Praktiko_te_lexuarit.PraktikoTeLexuaritActivity;
import com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik.Listat_online;
import com.melnolin.mesogjuhet.Translator.FirebaseTranslator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as a user does: the launcher Home, through its splash, to MainDesign, whose text
 * it prints (the README's start command), then each MainDesign button and the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashOpensTheMainMenuAndEachButtonOpensItsScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The main looper is paused under Robolectric, so delayed posts wait until its clock
        // moves. Moving it 2000 ms runs anything due by then. Without this, Home has not started
        // anything yet, getNextStartedActivity gives null, and the next line fails on
        // getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainDesign.class.getName(), next.getComponent().getClassName());
        // MainDesign is built from the very intent Home sent, so any extras Home put on it reach
        // the menu as they would on a device.
        MainDesign menu = Robolectric.buildActivity(MainDesign.class, next).setup().get();
        printTexts(menu.getWindow().getDecorView());

        // Each entry pairs a view id with the activity class its click must start. The four online
        // buttons all expect Listat_online, so that class appears four times on purpose.
        Object[][] buttons = {
                {R.id.numratButton, ListaNumratDitetMuajt.class}, {R.id.fjalitButton, ListaFjalive.class},
                {R.id.gramatikaButton, ListaGramatika.class}, {R.id.bisedatButton, ListaBisedave.class},
                {R.id.lexoButton, PraktikoTeLexuaritActivity.class}, {R.id.perkthyesButton, FirebaseTranslator.class},
                {R.id.alfabetiOnline, Listat_online.class}, {R.id.fjalitOnline, Listat_online.class},
                {R.id.bisedatOnline, Listat_online.class}, {R.id.gramatikaOnline, Listat_online.class},
                {R.id.chatButton, Chat_fjalet.class}};
        for (Object[] button : buttons) {
            // One click records one intent, and reading it removes it. Each pass of the loop
            // therefore sees only its own button's intent, and a button that starts nothing fails
            // on getComponent.
            menu.findViewById((Integer) button[0]).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) button[1], opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
        }
    }

    /**
     * Walks the view tree depth first and prints the text of each shown TextView. Buttons extend
     * TextView, so their labels are printed too. isShown also checks every ancestor's visibility,
     * so text inside hidden containers is skipped, and views that are neither TextView nor
     * ViewGroup are ignored.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
