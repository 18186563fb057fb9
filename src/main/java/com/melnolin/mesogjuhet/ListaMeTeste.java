/*
 * Shared base of the grammar and conversation list screens. onCreate reads the shared_name,
 * emri_faqes and fajlli extras, loads the rows and hands them to the subclass's krijo_adapterin.
 * The subclass also supplies the preferences name and the flags for selection and hidden language.
 * The test button's label carries the selection state. Opening the popup sets isTesting, so
 * onPause keeps the selection while a test runs; dismissing the popup clears it. Speech answers
 * need setFjalenEthene to name a target row before startActivityPopup is called.
 */
package com.melnolin.mesogjuhet;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.Testet.Bashko_Fjalite.BashkoFjalite_level;
import com.melnolin.mesogjuhet.Testet.Formulo_Fjalin.FormuloFjalin_level;
import com.melnolin.mesogjuhet.Testet.Permes_Checkbox.Permes_checkbox_level;
import com.melnolin.mesogjuhet.Testet.Text_Speech.TestSpeech;
import com.melnolin.mesogjuhet.Testet.Vendos_FjalitNeVend.Vendos_FjalitNeVend_level;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The grammar and conversation list screens: rows from the asset named by "fajlli", or from the
 * saved online list for shared_name "online", the two hide-language checkboxes, the spoken answer
 * of a row, and the selection of at least ten lines for the sentence tests, as in ListaFjalive.
 */
public abstract class ListaMeTeste extends AppCompatActivity {
    /**
     * These three lists are sent to every test and emptied together by pastro_zgjedhjen. onPause
     * treats a non-empty fjalet_shqip_selected as a live selection.
     */
    public ArrayList<String> fjalet_shqip_selected = new ArrayList<>();
    public ArrayList<String> fjalet_gjermanisht_selected = new ArrayList<>();
    public ArrayList<String> audio_fjalet_selected = new ArrayList<>();
    public TextView countWords, startTestButton;
    protected Method_called method_called;
    protected Intent getI;
    protected ArrayAdapter<String> adapter;
    private RelativeLayout anuloSelektimin;
    /**
     * Both start as CheckBoxes that are not on screen, made in onCreate. That lets each click
     * handler read the other box before it has ever been clicked; a click swaps in the real view.
     */
    private CheckBox chAmtare, chHuaj;
    private PopupWindow popUpWindow;
    /**
     * True from opening the tests popup until its dismissal.
     */
    private boolean isTesting = false;
    /**
     * Where the next spoken answer goes, as set by setFjalenEthene.
     */
    private TextView fjalaTextview;
    private ArrayList<String> fjaletEthena;
    private int pos;

    /** The preferences that hold this category's saved online lists. */
    protected abstract String emri_online();

    /** Builds the screen's adapter over the rows read from the asset or the online list. */
    protected abstract ArrayAdapter<String> krijo_adapterin(JSONArray rreshtat, boolean online) throws JSONException;

    /** Turns the adapter's selection mode on or off; off also clears its checkboxes. */
    protected abstract void zgjedh_fjalet(boolean aktive);

    /** Sets the adapter's flags that hide the foreign and the native text. */
    protected abstract void fshih_gjuhet(boolean gjuhaHuaj, boolean gjuhaAmtare);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_gramatika_bisedat);
        method_called = new Method_called(this);
        getI = getIntent();
        // shared_name must be present, or this call fails. Only "online", in any case, selects the
        // saved lists.
        boolean online = getI.getStringExtra("shared_name").equalsIgnoreCase("online");
        String emriFaqes = getI.getStringExtra("emri_faqes");
        if (online) {
            // For an online list, emri_faqes is a key, and the title is the string saved under it,
            // or empty if there is none.
            emriFaqes = getSharedPreferences(emri_online(), MODE_PRIVATE).getString(emriFaqes, "");
        }
        countWords = findViewById(R.id.count_words);
        anuloSelektimin = findViewById(R.id.anulo_selektimin);
        chAmtare = new CheckBox(this);
        chHuaj = new CheckBox(this);
        ReklamatPopupat reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), emriFaqes, findViewById(R.id.shareButton), reklamat, true);
        // A missing or unreadable online list shows as an empty list.
        JSONArray rreshtat = new JSONArray();
        try {
            // The fajlli extra names the source: the preferences key of an online list, or the
            // asset name without ".json" for lexo_json.
            rreshtat = online
                    ? new JSONArray(getSharedPreferences(emri_online(), MODE_PRIVATE).getString(getI.getStringExtra("fajlli"), ""))
                    : method_called.lexo_json(getI.getStringExtra("fajlli"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If the subclass throws on a row, adapter stays null and the list shows nothing.
            adapter = krijo_adapterin(rreshtat, online);
            ((ListView) findViewById(R.id.listaFjaleve)).setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fshiheGjuheneHuaj(View view) {
        chHuaj = (CheckBox) view;
        // Checking one box clears the other, so at most one language is hidden. With the native
        // box checked, checking the foreign box gives the flags (true, false).
        if (chHuaj.isChecked()) {
            chAmtare.setChecked(false);
        }
        fshih_gjuhet(chHuaj.isChecked(), chAmtare.isChecked());
        adapter.notifyDataSetChanged();
    }

    public void fshiheGjuhenAmtare(View view) {
        chAmtare = (CheckBox) view;
        if (chAmtare.isChecked()) {
            chHuaj.setChecked(false);
        }
        fshih_gjuhet(chHuaj.isChecked(), chAmtare.isChecked());
        adapter.notifyDataSetChanged();
    }

    /** The label is the state: start test, then "select at least", then start opens the tests. */
    public void startTestButtonClick(View v) {
        startTestButton = (TextView) v;
        String text = startTestButton.getText().toString();
        // Labels are compared with string resources, ignoring case. A click while the label reads
        // start marks testing and opens the popup. Any label other than these three does nothing.
        if (text.equalsIgnoreCase(getString(R.string.start_test))) {
            startTestButton.setText(getString(R.string.sepaku_5_button));
            method_called.show_toast(getString(R.string.sepaku_5_toast));
            zgjedh_fjalet(true);
            adapter.notifyDataSetChanged();
            anuloSelektimin.setVisibility(View.VISIBLE);
            // Cancelling restores the start-test label and hides the word count.
            anuloSelektimin.setOnClickListener(view -> {
                pastro_zgjedhjen();
                countWords.setVisibility(View.GONE);
            });
        } else if (text.equalsIgnoreCase(getString(R.string.sepaku_5_button))) {
            method_called.show_toast(getString(R.string.sepaku_5_toast));
        } else if (text.equalsIgnoreCase(getString(R.string.start))) {
            isTesting = true;
            showTestsPopup();
        }
    }

    /**
     * Needs startTestButton, which only startTestButtonClick assigns.
     */
    private void pastro_zgjedhjen() {
        startTestButton.setText(getString(R.string.start_test));
        fjalet_shqip_selected.clear();
        fjalet_gjermanisht_selected.clear();
        audio_fjalet_selected.clear();
        zgjedh_fjalet(false);
        adapter.notifyDataSetChanged();
        anuloSelektimin.setVisibility(View.GONE);
    }

    private void showTestsPopup() {
        // The popup is sized to the whole display.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_selekto_lojen, null);
        GridLayout gridLayout = container.findViewById(R.id.gridlayout);
        // The tests for single words are left out, as on the sentence screen.
        gridLayout.removeView(container.findViewById(R.id.degjo_fjalen));
        gridLayout.removeView(container.findViewById(R.id.vendos_shkronjat_ne_vend));
        gridLayout.removeView(container.findViewById(R.id.shkruaj_fjalen));
        // Only the speech and sentence-forming tests get the selected sound names. Only the speech
        // test gets a LEVEL value.
        lidh_testin(container.findViewById(R.id.bashkoFjalite), R.string.bashko_fjalit, null, "", BashkoFjalite_level.class);
        lidh_testin(container.findViewById(R.id.speech_test), R.string.text_speech, audio_fjalet_selected, "alfabeti", TestSpeech.class);
        lidh_testin(container.findViewById(R.id.vendos_fjalet_ne_vend), R.string.vendos_fjalit, null, "", Vendos_FjalitNeVend_level.class);
        lidh_testin(container.findViewById(R.id.selekto_fjalen), R.string.permes_checkbox, null, "", Permes_checkbox_level.class);
        lidh_testin(container.findViewById(R.id.formulo_fjalin), R.string.formulo_fjaline, audio_fjalet_selected, "", FormuloFjalin_level.class);

        // Passing true makes the popup focusable.
        popUpWindow = new PopupWindow(container, metrics.widthPixels, metrics.heightPixels, true);
        popUpWindow.showAtLocation((View) findViewById(R.id.fjalet), Gravity.CENTER, 0, 0);
        container.findViewById(R.id.closeTestsPopup).setOnClickListener(view -> popUpWindow.dismiss());
        // Leaving the popup by any route drops the selection.
        popUpWindow.setOnDismissListener(() -> {
            pastro_zgjedhjen();
            countWords.setVisibility(View.GONE);
            // Nulling the field lets onBackPressed and onPause see no popup. Resetting isTesting
            // lets a later pause clear a selection again.
            popUpWindow = null;
            isTesting = false;
        });
    }

    /** Each test can be started once per popup: its icon then shows a tick. */
    private void lidh_testin(ImageView testi, int kategoria, ArrayList<String> soundFiles, String level, Class<?> klasa) {
        testi.setOnClickListener(view -> {
            // The icon is disabled at once, so a second tap can't start the same test twice. A new
            // popup inflates fresh, enabled icons.
            testi.setEnabled(false);
            testi.setImageResource(R.drawable.bashko_fjalet_tick);
            testi.setAlpha(0.7f);
            Intent i = new Intent(getApplicationContext(), klasa);
            i.putStringArrayListExtra("fjalet_amtare", fjalet_shqip_selected);
            i.putStringArrayListExtra("fjalet_e_huaja", fjalet_gjermanisht_selected);
            i.putExtra("kategoria", getString(kategoria));
            i.putExtra("shared_name", getI.getStringExtra("shared_name"));
            if (soundFiles != null) {
                i.putStringArrayListExtra("emrat_sound", soundFiles);
            }
            // A blank or all-space level sends no LEVEL extra.
            if (!level.trim().isEmpty()) {
                i.putExtra("LEVEL", level);
            }
            startActivity(i);
        });
    }

    /** Leaving closes the popup, then does what the bar's back button does. */
    @Override
    public void onBackPressed() {
        // Dismissing runs the dismiss listener first, which clears the selection, and only then
        // comes the bar's back action.
        if (popUpWindow != null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
        findViewById(R.id.backButton).performClick();
    }

    /** Leaving for anything but a test drops the selection and closes the popup. */
    @Override
    protected void onPause() {
        super.onPause();
        // While a test has been started from the popup, pausing keeps both the popup and the
        // selection. Otherwise dismissing the popup clears the selection through its listener, and
        // with no popup a non-empty selection is cleared directly.
        if (!isTesting) {
            if (popUpWindow != null && popUpWindow.isShowing()) {
                popUpWindow.dismiss();
            } else if (fjalet_shqip_selected.size() > 0) {
                pastro_zgjedhjen();
            }
        }
    }

    /** The recognizer's answer goes to the row named by the last setFjalenEthene (code 100). */
    public void startActivityPopup() {
        // Request code 100 is the one onActivityResult checks.
        method_called.njih_zerin(getString(R.string.emri_gjuhes_text_speach), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first of the recognizer's results replaces both the row's text and the list entry at
        // pos, then the list redraws. The target must have been set by setFjalenEthene.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String fjalaeThene = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            fjalaTextview.setText(fjalaeThene);
            fjaletEthena.set(pos, fjalaeThene);
            adapter.notifyDataSetChanged();
        }
    }

    public void setFjalenEthene(TextView fjalaTextview, String fjalaHuaj, ArrayList<String> fjaletEthena, int pos) {
        this.fjalaTextview = fjalaTextview;
        this.fjaletEthena = fjaletEthena;
        this.pos = pos;
    }
}
