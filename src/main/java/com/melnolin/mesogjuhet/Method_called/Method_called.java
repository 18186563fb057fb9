package com.melnolin.mesogjuhet.Method_called;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Translator.FirebaseCustomTranslator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers every screen shares: text-to-speech with the saved speed and pitch, the click sound,
 * toasts, the keyboard, the search words, and the translator panel of the list screens.
 */
public class Method_called {
    private final Activity activity;
    private final TextToSpeech text_speach;
    private final SharedPreferences speed_pitch_share;
    private FirebaseCustomTranslator perkthyesi;

    /** Keeps spaces out of a field, such as the username of a new user. */
    public InputFilter filter_space = (source, start, end, dest, dstart, dend) -> {
        String teksti = source.subSequence(start, end).toString();
        return teksti.contains(" ") ? teksti.replace(" ", "") : null;
    };

    public Method_called(Activity activity) {
        this.activity = activity;
        speed_pitch_share = activity.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE);
        // The language follows emri_gjuhes_text_speach, and it is set only after the engine
        // reports SUCCESS.
        text_speach = new TextToSpeech(activity, status -> {
            if (status == TextToSpeech.SUCCESS) {
                getText_speach().setLanguage(new Locale(activity.getString(R.string.emri_gjuhes_text_speach)));
            }
        });
    }

    public TextToSpeech getText_speach() {
        return text_speach;
    }

    public void text_to_speach(String teksti) {
        // Speed and pitch are read on every call, so a change made in fix_sound applies to the
        // next word. QUEUE_FLUSH cuts off whatever is still being spoken.
        text_speach.setSpeechRate(speed_pitch_share.getFloat("speed", 1.0f));
        text_speach.setPitch(speed_pitch_share.getFloat("pitch", 1.0f));
        text_speach.speak(teksti, TextToSpeech.QUEUE_FLUSH, null);
    }

    /** The speed and pitch setting: each bar saves its value (0.1 to 2.0) as it moves. */
    public void fix_sound() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_shpejtesia_zerit);
        lidh_shiritin(dialog.findViewById(R.id.shpejtesia), "speed");
        lidh_shiritin(dialog.findViewById(R.id.lartesia), "pitch");
        dialog.show();
    }

    private void lidh_shiritin(SeekBar shiriti, String celesi) {
        // The bar shows tenths of the stored value: 1.0 shows as 10 and 1.5 as 15.
        shiriti.setProgress(Math.round(speed_pitch_share.getFloat(celesi, 1.0f) * 10));
        shiriti.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored as 0.1, so speed and pitch never reach zero. For example, 0
                // gives 0.1 and 15 gives 1.5.
                speed_pitch_share.edit().putFloat(celesi, Math.max(progress, 1) / 10f).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void playSound() {
        MediaPlayer klikimi = MediaPlayer.create(activity, R.raw.clickbutton);
        if (klikimi != null) {
            // Each click gets its own player, which is released when the sound ends. create
            // returns null if the sound cannot be prepared.
            klikimi.setOnCompletionListener(MediaPlayer::release);
            klikimi.start();
        }
    }

    /** A muted music stream is raised to half, so that a word can be heard. */
    public void rrite_volumin() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // The division is integer, so a maximum of 15 gives 7. Flag 0 shows no volume panel.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        }
    }

    public void show_toast(String teksti) {
        Toast.makeText(activity, teksti, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a throwaway View stands in, so the call never gets a null
            // view.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public Animation fjalit_animation() {
        return AnimationUtils.loadAnimation(activity, R.anim.fjalit_animation);
    }

    /**
     * The array stored under the asset's own name in "<emri>.json", as the list screens' assets
     * are laid out; an asset that can't be read gives an empty array.
     */
    public JSONArray lexo_json(String emri) {
        try {
            InputStream is = activity.getAssets().open(emri + ".json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // For example, emri "bisedat" reads bisedat.json and returns its "bisedat" array.
            return new JSONObject(new String(buffer, "UTF-8")).getJSONArray(emri);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /** Fills the three lists with the words the list screens' search filters. */
    public void getJsonWords_search(ArrayList<String> shqip, ArrayList<String> gjermanisht, ArrayList<String> audio) {
        JSONArray fjalet = lexo_json("fjalet_kerkimit");
        for (int i = 0; i < fjalet.length(); i++) {
            // Every entry must be an object, or fjala is null and the next line throws. Missing
            // keys give empty strings, which keeps the three lists the same length.
            JSONObject fjala = fjalet.optJSONObject(i);
            shqip.add(fjala.optString("shqip"));
            gjermanisht.add(fjala.optString("gjermanisht"));
            audio.add(fjala.optString("audio"));
        }
    }

    private FirebaseCustomTranslator perkthyesi() {
        // The translator is created on first use and then kept for the life of this helper.
        if (perkthyesi == null) {
            perkthyesi = new FirebaseCustomTranslator(activity);
        }
        return perkthyesi;
    }

    /** The reading screen's translate toggle: the text's translation in a dialog. */
    public void translate_text(String teksti) {
        perkthyesi().translate_text(teksti);
    }

    /**
     * The translator panel of a list screen: the bar button shows and hides it; typed or spoken
     * text (request code 101, appended by the screen's onActivityResult) is translated, and the
     * translation can be played and copied.
     */
    public void createTranslator(View translateButtonBar, View translateTextContainer, View mainContainer) {
        EditText hyrja = mainContainer.findViewById(R.id.textInputButton);
        TextView perkthimi = translateTextContainer.findViewById(R.id.translatedTextviewTranslate);
        MaterialCardView luaj = translateTextContainer.findViewById(R.id.playTextTranslate);
        MaterialCardView kopjo = translateTextContainer.findViewById(R.id.copyTextTranslate);
        // This starts the model download early so the translate button can check isDataDownloaded.
        // It also creates perkthyesi, which the handlers below read directly.
        perkthyesi().downloadTranslation();

        translateButtonBar.setOnClickListener(v -> {
            playSound();
            translateTextContainer.setVisibility(translateTextContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        translateTextContainer.findViewById(R.id.translateButtonTranslate).setOnClickListener(v -> {
            if (perkthyesi.isDataDownloaded()) {
                perkthyesi.translateText(hyrja.getText().toString(), perkthimi, luaj, kopjo);
            } else {
                // While the data is not yet ready, a failed download and a download still in
                // progress each get their own toast.
                show_toast(activity.getString(perkthyesi.dataDownloadFailed() ? R.string.downloading_error : R.string.downloading_data));
            }
            hideKeyboard(activity);
        });
        kopjo.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, perkthimi.getText()));
            show_toast(activity.getString(R.string.copy_text) + " " + perkthimi.getText());
        });
        translateTextContainer.findViewById(R.id.speakButtonTranslate).setOnClickListener(
                v -> njih_zerin(activity.getString(R.string.emri_gjuhes_amtare), 101));
    }

    /** Starts the speech recognizer in the language; its answer comes to onActivityResult(kodi). */
    public void njih_zerin(String gjuha, int kodi) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, gjuha);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.thuaj_diqka));
        try {
            activity.startActivityForResult(intent, kodi);
        } catch (ActivityNotFoundException e) {
            show_toast(activity.getString(R.string.nuksupporton_speechrecognition));
        }
    }
}
