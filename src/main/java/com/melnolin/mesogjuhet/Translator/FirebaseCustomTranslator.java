/*
 * Wraps an ML Kit (Firebase) on-device translator and a TextToSpeech engine for the translator
 * screens. The constructor builds a translator from two language integers in resources and starts
 * TTS initialisation. downloadTranslation fetches the model and records the outcome in two flags
 * that callers poll before translating. translateText writes results into a TextView and wires the
 * play card to speak them. changeLanguage and translate_text both replace the shared translator
 * field, so the direction used by later calls depends on which of them ran last.
 */
package com.melnolin.mesogjuhet.Translator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melnolin.mesogjuhet.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;

import java.util.Locale;

public class FirebaseCustomTranslator {

    /**
     * Used for resources, toasts, TTS and the AlertDialog in translate_text; that dialog needs an
     * Activity context to be shown.
     */
    private Context c;
    /**
     * Assigned by the constructor, translate_text and changeLanguage; translateText uses whichever
     * translator was assigned most recently.
     */
    private com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator translator;
    /**
     * While both flags are false the download has not finished yet; only the completion listener
     * in downloadTranslation sets them, and after any download ends exactly one of them is true.
     */
    private boolean dataDownloaded = false;
    private boolean dataFailed = false;
    /**
     * Created asynchronously, so its language is first set inside the init callback and only when
     * that callback reports SUCCESS.
     */
    private TextToSpeech text_speach;
    /**
     * Starts as true and changes only through setSupportsTextToSpeech; translateText reads it to
     * enable or dim the play card.
     */
    private boolean supportsTextToSpeech = true;
    /**
     * Holds the "speed" and "pitch" floats that are read on each play click.
     */
    private SharedPreferences speed_pitch_share;

    public FirebaseCustomTranslator(Context c) {
        this.c = c;

        speed_pitch_share = c.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE);
        // Translates from gjuha_amtare_int to gjuha_huaj_int, which is the reverse of the
        // direction translate_text builds.
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(c.getResources().getInteger(R.integer.gjuha_amtare_int))
                        .setTargetLanguage(c.getResources().getInteger(R.integer.gjuha_huaj_int))
                        .build();
        translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);

        // Started here because setLanguage can only succeed after the engine's init callback has
        // run.
        createTextSpeech();
    }

    private void createTextSpeech(){
        //Krijon textToSpeech
        text_speach = new TextToSpeech(c, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED are checked, and both are only
                // logged; the engine object is kept either way.
                int result = text_speach.setLanguage(new Locale(c.getString(R.string.emri_gjuhes_text_speach)));
                if (result == TextToSpeech.LANG_MISSING_DATA) {
                    Log.e("TTS", "Language missing data");
                }
                if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "Language not supported");
                }
            } else {
                Log.e("TTS", "Initialozations failed");
            }
        });
    }

    /**
     * Returns the download task itself, so callers such as translate_text can chain work on it;
     * the conditions restrict the download to Wi-Fi.
     */
    public Task<Void> downloadTranslation(){
        //Shkarkon gjuhen
        FirebaseModelDownloadConditions conditions = new FirebaseModelDownloadConditions.Builder()
                .requireWifi()
                .build();
        return translator.downloadModelIfNeeded(conditions)
                .addOnCompleteListener(task -> {
                    // Both flags are written on every completion, so a later success clears an
                    // earlier failure and the reverse.
                    if (task.isSuccessful()){
                        dataDownloaded = true;
                        dataFailed = false;
                    }else {
                        dataDownloaded = false;
                        dataFailed = true;
                    }
                });
    }

    /**
     * Replaces the shared translator with the gjuha_huaj_int to gjuha_amtare_int direction, and
     * that direction stays in effect for later translateText calls until another method reassigns
     * the field.
     */
    public void translate_text(String input_text){
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(c.getResources().getInteger(R.integer.gjuha_huaj_int))
                        .setTargetLanguage(c.getResources().getInteger(R.integer.gjuha_amtare_int))
                        .build();
        translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);
        // Translation starts once the model download has succeeded; a failed download or
        // translation shows the download error instead of the dialog.
        downloadTranslation().onSuccessTask(v -> translator.translate(input_text)).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(@NonNull String translatedText) {
                // The result is shown in a dialog; the OK label is wrapped in black-font HTML, and
                // its null listener means pressing it only dismisses the dialog.
                new AlertDialog.Builder(c)
                        .setTitle(R.string.perkthyer_nga_google)
                        .setMessage(translatedText)
                        .setNegativeButton(Html.fromHtml("<font color='#000000'>" + c.getResources().getString(R.string.ok) + "</font>"), null)
                        .setIcon(c.getResources().getDrawable(R.drawable.translator_icon)).show();
            }}).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(c, R.string.downloading_error, Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * The play card's state is set before the request, so it reflects current TTS support even
     * when the translation fails.
     */
    public void translateText(String input_text, TextView translated_text, MaterialCardView playText, MaterialCardView copyText){
        if(!supportsTextToSpeech) {
            playText.setAlpha(0.5f);
            playText.setEnabled(false);
        } else {
            playText.setAlpha(1);
            playText.setEnabled(true);
        }
        // When translation fails, the old translation is cleared and the download error shown.
        translator.translate(input_text)
                .addOnSuccessListener(
                        translatedText -> {
                            //Ben shfaqjen
                            translated_text.setText(translatedText);
                            // May be null: FirebaseTranslator passes null, so in that case the
                            // copy card's visibility is left as it was.
                            if(copyText != null)
                                copyText.setVisibility(View.VISIBLE); //Ben edhe kopimin visible, ne rastin qe eshte

                            //Kur shtyp tek play
                            playText.setOnClickListener(v -> {
                                // Speed and pitch are read at click time, so stored changes apply
                                // without translating again; 1.0f (normal) is used when a key is
                                // absent. Each successful translation replaces this listener, so
                                // the card always speaks the latest result, and QUEUE_FLUSH drops
                                // any utterance still playing.
                                text_speach.setSpeechRate(speed_pitch_share.getFloat("speed", 1.0f));
                                text_speach.setPitch(speed_pitch_share.getFloat("pitch", 1.0f));
                                text_speach.speak(translatedText, TextToSpeech.QUEUE_FLUSH, null);
                            });
                        })
                .addOnFailureListener(
                        e -> {
                            translated_text.setText("");
                            Toast.makeText(c, R.string.downloading_error, Toast.LENGTH_SHORT).show();
                        });
    }

    /**
     * The language integers go straight into the builder, and the string becomes the TTS Locale.
     * The download starts at once, but the flags keep their previous values until it completes, so
     * isDataDownloaded can still report the earlier pair's success in the meantime.
     */
    public void changeLanguage(int gjuha_nisu, int gjuha_synimi, String emri_gjuhes_perdoruesit ){
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(gjuha_nisu)
                        .setTargetLanguage(gjuha_synimi)
                        .build();
        translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);
        text_speach.setLanguage(new Locale(emri_gjuhes_perdoruesit));
        downloadTranslation();
    }

    public boolean isDataDownloaded(){
        return dataDownloaded;
    }

    public boolean dataDownloadFailed(){
        return dataFailed;
    }

    public void setSupportsTextToSpeech(boolean supportsTextToSpeech) {
        this.supportsTextToSpeech = supportsTextToSpeech;
    }
}
