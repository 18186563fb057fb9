/*
 * Screen where the user types or dictates text, picks languages from two flag spinners and reads
 * the translation. onCreate wires things in a fixed order: views, banner, the parallel name and
 * flag-id arrays, the FirebaseCustomTranslator with its first model download, and finally the
 * spinner adapters and listeners, which need both the arrays and the translator to already exist.
 * The translate button checks the translator's download flags before translating. Dictated text
 * comes back through onActivityResult under request code 100, and the back key can show a popup
 * from reklamat instead of closing the screen.
 */
package com.melnolin.mesogjuhet.Translator;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class FirebaseTranslator extends AppCompatActivity {

    private MaterialCardView translatedButton, playText, speakButton, copyText;
    private EditText inputText;
    private TextView translatedText;
    private Spinner firstLanguage, secondLanguage;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Parallel to languages: images[i] holds the drawable id of the flag for languages[i].
     */
    private int[] images = {};
    private String[] languages;
    private FirebaseCustomTranslator customTranslator;
    private Method_called method_called;
    private ReklamatPopupat reklamat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_translator);

        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getString(R.string.translateButton), findViewById(R.id.shareButton), reklamat, false);

        setUpViews();
        loadBanner();
        getDropdownItems();
        setUpFirebaseTranslator();
        createSelectListeners();
    }

    private void setUpViews(){
        method_called = new Method_called(FirebaseTranslator.this);
        reklamat = new ReklamatPopupat(FirebaseTranslator.this);
        inputText = findViewById(R.id.textInputButtonTranslate);
        translatedButton = findViewById(R.id.translateButtonTranslate);
        translatedText = findViewById(R.id.translatedTextviewTranslate);
        playText = findViewById(R.id.playTextTranslate);
        firstLanguage = findViewById(R.id.firstLanguageSelect);
        secondLanguage = findViewById(R.id.secondLanguageSelect);
        copyText = findViewById(R.id.copyTextTranslate);
        speakButton = findViewById(R.id.speakButtonTranslate);
    }

    private void loadBanner(){
        // Replaces the instance created in setUpViews, so the object loaded here is the one
        // onBackPressed uses later.
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    private void getDropdownItems(){
        //Ne menyre qe te bezoj array-n nga Strings dhe ne Int
        languages = getResources().getStringArray(R.array.languages_array);
        String[] images_names = getResources().getStringArray(R.array.languages_flags);
        // Sized from the flag-name array; the adapter indexes languages and images by the same
        // position, so both arrays need the same length.
        images = new int[images_names.length];
        for(int i = 0; i < images_names.length; ++i) {
            // getIdentifier returns 0 when no drawable has that name; otherwise the name at index
            // 2, for example, resolves to its drawable id and is stored in images[2].
            int id = getResources().getIdentifier(images_names[i], "drawable", getPackageName());
            images[i] = id;
        }
    }

    private void setUpFirebaseTranslator(){
        customTranslator = new FirebaseCustomTranslator(this);
        // The first download starts here, so by the time the button is pressed the flags may
        // already be set.
        customTranslator.downloadTranslation();
        translatedButton.setOnClickListener(v -> {
            // There are three cases: the model is ready and the text is translated, the download
            // is still running and "downloading" is shown, or the download failed and the error is
            // shown. Passing null for copyText leaves the copy card's visibility unchanged.
            if(customTranslator.isDataDownloaded())
                customTranslator.translateText(inputText.getText().toString(), translatedText, playText, null);
            else if(!customTranslator.isDataDownloaded() && !customTranslator.dataDownloadFailed())
                Toast.makeText(FirebaseTranslator.this, getString(R.string.downloading_data), Toast.LENGTH_SHORT).show();
            else if(customTranslator.dataDownloadFailed())
                Toast.makeText(FirebaseTranslator.this, getString(R.string.downloading_error), Toast.LENGTH_SHORT).show();
            // Runs in all three branches, so the keyboard hides even when no translation starts.
            Method_called.hideKeyboard(FirebaseTranslator.this);
        });
    }

    private void createSelectListeners(){
        // Both spinners share one adapter, so both show the same names and flags at the same
        // positions.
        spinnerAdapter = new SpinnerAdapter(this, languages, images);
        firstLanguage.setAdapter(spinnerAdapter);
        secondLanguage.setAdapter(spinnerAdapter);

        //Vendos vlerat default per language 1 dhe 2
        firstLanguage.setSelection(Integer.parseInt(getString(R.string.first_select)));
        secondLanguage.setSelection(Integer.parseInt(getString(R.string.second_select)));

        // Each spinner gets its own SelectListeners, which receives both spinners and the
        // translator.
        firstLanguage.setOnItemSelectedListener(new SelectListeners(this, firstLanguage, secondLanguage, customTranslator));
        secondLanguage.setOnItemSelectedListener(new SelectListeners(this, firstLanguage, secondLanguage, customTranslator));

        //Kur teksti fshihet krejt, pastro perkthimin
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears only when the input becomes completely empty; partial edits keep the old
                // translation on screen.
                if (s.toString().isEmpty()){
                    translatedText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        //Option to add the Speak option, speaking instead of manually typing
        speakButton.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The recognition language is the toString of firstLanguage's R.string.tag_2 tag, so
            // that tag must be set before the mic is tapped.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, firstLanguage.getTag(R.string.tag_2).toString());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.thuaj_diqka));

            try {
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(intent, 100);
            }
            catch (ActivityNotFoundException a) {
                // Thrown when no installed activity handles speech recognition.
                method_called.show_toast(getString(R.string.nuksupporton_speechrecognition));
            }
        });

        //Ne rast qe duam qe ta kopjojm
        copyText.setOnClickListener(v -> {
            // An empty translation copies nothing, and if the clipboard service is null the method
            // returns without copying or showing a toast.
            if (!translatedText.getText().toString().isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, translatedText.getText());
                if (clipboard == null) return;
                clipboard.setPrimaryClip(clip);
                method_called.show_toast(getString(R.string.copy_text) + " " + translatedText.getText());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Kontrollon requestCode dhe resultCode
        if(requestCode == 100){
            // A cancelled or empty result leaves the input unchanged; otherwise the first entry,
            // which is the recognizer's top candidate, replaces the typed text.
            if(resultCode == RESULT_OK && data != null) {
                // get the Arraylist
                ArrayList<String> resultArray = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                //Cakton textin
                inputText.setText(""+ resultArray.get(0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The sound and back_click run before the decision below, so they happen on every back
        // press, including the one that shows the popup.
        method_called.playSound();
        reklamat.back_click(FirebaseTranslator.this);
        // The screen finishes in every case except when the popup is shown; resetCounter runs only
        // when reklamat is ready but its popup is not.
        if(reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                finish();
            }
        } else {
            finish();
        }
    }
}
