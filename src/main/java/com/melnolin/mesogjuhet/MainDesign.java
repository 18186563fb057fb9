/*
 * The main menu gives each button an Intent built once in onCreate and started on every click.
 * hap_listen sends a list screen its preferences name, its resolved title and its asset name.
 * hap_online sends Listat_online a category and a title instead. The reading, translator and chat
 * screens get bare Intents.
 */
package com.melnolin.mesogjuhet;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.Bisedat.ListaBisedave;
import com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat.Chat_fjalet;
import com.melnolin.mesogjuhet.Fjalite.ListaFjalive;
import com.melnolin.mesogjuhet.Gramatika.ListaGramatika;
import com.melnolin.mesogjuhet.Numrat_Ditet_Muajt.ListaNumratDitetMuajt;
import com.melnolin.mesogjuhet.Praktiko_te_lexuarit.PraktikoTeLexuaritActivity;
import com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik.Listat_online;
import com.melnolin.mesogjuhet.Translator.FirebaseTranslator;

/** The main menu that Home opens: a button for each screen, with the extras that it reads. */
public class MainDesign extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_design);
        // For example, the grammar button opens ListaGramatika with shared_name and fajlli both
        // "gramatika". ListaMeTeste then reads the asset gramatika.json and the array under the
        // key "gramatika".
        hap_listen(R.id.numratButton, ListaNumratDitetMuajt.class, "numrat", R.string.numrat_ditet_muajt, "numrat_ditet_muajt");
        hap_listen(R.id.fjalitButton, ListaFjalive.class, "fjalit", R.string.fjalite, "fjalite");
        hap_listen(R.id.gramatikaButton, ListaGramatika.class, "gramatika", R.string.gramatika, "gramatika");
        hap_listen(R.id.bisedatButton, ListaBisedave.class, "bisedat", R.string.bisedat, "bisedat");
        hap(R.id.lexoButton, new Intent(this, PraktikoTeLexuaritActivity.class));
        hap(R.id.perkthyesButton, new Intent(this, FirebaseTranslator.class));
        // Only kategoria and the title are sent here, with no shared_name or fajlli.
        hap_online(R.id.alfabetiOnline, "alfabeti", R.string.alfabeti_online);
        hap_online(R.id.fjalitOnline, "fjalit", R.string.fjalit_online);
        hap_online(R.id.bisedatOnline, "bisedat", R.string.bisedat_online);
        hap_online(R.id.gramatikaOnline, "gramatika", R.string.gramatika_online);
        hap(R.id.chatButton, new Intent(this, Chat_fjalet.class));
    }

    private void hap_listen(int butoni, Class<?> ekrani, String shared_name, int titulli, String fajlli) {
        // The title is resolved now with getString, so the receiving screen gets text rather than
        // a resource id.
        hap(butoni, new Intent(this, ekrani).putExtra("shared_name", shared_name)
                .putExtra("emri_faqes", getString(titulli)).putExtra("fajlli", fajlli));
    }

    private void hap_online(int butoni, String kategoria, int titulli) {
        hap(butoni, new Intent(this, Listat_online.class).putExtra("kategoria", kategoria).putExtra("emri_faqes", getString(titulli)));
    }

    private void hap(int butoni, Intent intent) {
        // The same Intent object is started on every click of that button.
        findViewById(butoni).setOnClickListener(v -> startActivity(intent));
    }
}
