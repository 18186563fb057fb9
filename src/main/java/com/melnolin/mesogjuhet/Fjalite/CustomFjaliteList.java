/*
 * Adapts parallel lists of strings into list rows: each position shows an alb text and a ger text,
 * plays the ger text through text-to-speech or a raw sound resource, copies it to the clipboard,
 * and toggles a bookmark stored across the ALB, GER and AUDIO preference files. The host activity
 * must be a ListaFjalive, because the adapter writes selected rows into its lists and updates its
 * counter and button. Static fields hold per-position state (fjaletEthena, checkboxat) and display
 * flags that getView reads on every bind, so changes show when rows are next bound. Each new
 * adapter resets that static state.
 */
package com.melnolin.mesogjuhet.Fjalite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;

import java.util.ArrayList;

public class CustomFjaliteList extends ArrayAdapter<String> {
    
    private final Activity context;
    /**
     * Backing list handed to the superclass, so the row count follows alb; ger and audio are read
     * with the same position and must be at least as long.
     */
    private final ArrayList<String> alb; 
    private final ArrayList<String> ger;
    /**
     * One entry per ger item, "" meaning nothing to show; the list is passed with the position to
     * ListaFjalive.setFjalenEthene and a non-blank entry is displayed under the row.
     */
    public static ArrayList<String> fjaletEthena;
    private final ArrayList<String> audio;
    /**
     * Holds "true", "false" or "" per position; it is kept outside the row views so a recycled
     * view can be restored to the right checked state.
     */
    public static ArrayList<String> checkboxat;
    private String type;

    private SharedPreferences bookmarksAlb;
    private SharedPreferences bookmarksGer;
    private SharedPreferences bookmarksAudio;
    private SharedPreferences.Editor editorAlb;
    private SharedPreferences.Editor editorGer;
    private SharedPreferences.Editor editorAudio;
    private MediaPlayer mediaPlayer;
    private Animation animation;
    private Animation fjalit_animation;
    private Animation text_animation;
    private Method_called method_called;
    /**
     * Upper bound for resetCheckbox; it is static, so the last constructed adapter decides it.
     */
    private static int wordsSize;
    private ListaFjalive listaFjalive;

    /**
     * visible hides the ger text, fshiheGjuhen hides the alb text, and selectWords switches rows
     * into selection mode; the constructor always starts with selection off.
     */
    public static boolean visible;
    public static boolean fshiheGjuhen;
    public static boolean selectWords = false;

    /**
     * setUpVariables runs first because it builds the per-position lists, and all three setup
     * steps finish before any getView call uses the animations or preferences.
     */
    public CustomFjaliteList(Activity context, ArrayList<String> alb, ArrayList<String> ger, ArrayList audio, String type, boolean visible, boolean fshiheGjuhen) {
        super(context, R.layout.lista_fjalit_gramatika_numrat, alb);
        this.context = context;
        this.alb = alb;
        this.ger = ger;
        this.audio = audio;
        this.type = type;
        CustomFjaliteList.visible = visible;
        CustomFjaliteList.fshiheGjuhen = fshiheGjuhen;
        selectWords = false;
        setUpVariables();
        createAnimations();
        getSharedPreferencesData();
    }

    /**
     * The editors are created once and reused by every bookmark click.
     */
    private void getSharedPreferencesData() {
        bookmarksAlb = context.getSharedPreferences("ALB", Context.MODE_PRIVATE);
        bookmarksGer = context.getSharedPreferences("GER", Context.MODE_PRIVATE);
        bookmarksAudio = context.getSharedPreferences("AUDIO", Context.MODE_PRIVATE);
        editorAlb = bookmarksAlb.edit();
        editorGer = bookmarksGer.edit();
        editorAudio = bookmarksAudio.edit();
    }

    private void createAnimations() {
        animation = AnimationUtils.loadAnimation(context, R.anim.animation);
        text_animation = AnimationUtils.loadAnimation(context, R.anim.text_animation);
        fjalit_animation = AnimationUtils.loadAnimation(context, R.anim.fjalit_animation);
    }

    private void setUpVariables() {
        method_called = new Method_called(context);
        wordsSize = ger.size();
        // Throws ClassCastException if the adapter is built with an activity that is not a
        // ListaFjalive.
        listaFjalive = (ListaFjalive) context;
        fjaletEthena = new ArrayList<>();
        checkboxat = new ArrayList<>();
        // Filling both lists to ger.size() lets getView and saveWordsToArray call get or set at
        // any row position without going out of bounds.
        for (int i = 0; i < ger.size(); i ++) {
            fjaletEthena.add("");
            checkboxat.add("");
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The holder caches child views on the view's tag so a recycled row skips the lookups.
        MyHolder viewHolder;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.list_fjalite_gramatika_single, null, true);
            viewHolder = new MyHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyHolder) view.getTag();
        }

        // These views belong to the row being bound and are captured by the listeners below, so
        // each listener acts on the current row.
        TextView albTitle = view.findViewById(R.id.answer);
        TextView gerTitle = view.findViewById(R.id.ger_w);
        TextView fjalaEtheneTextview = view.findViewById(R.id.fjalaEtheneTextview);

        // Listeners are replaced on every bind, which makes a recycled view act on its new
        // position instead of the one it showed before.
        viewHolder.copyWordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animation);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, gerTitle.getText());
                // getSystemService can return null, in which case nothing is copied and no toast
                // appears.
                if (clipboard == null) return;
                clipboard.setPrimaryClip(clip);
                method_called.show_toast(context.getString(R.string.copy_text) + " " + gerTitle.getText());
            }
        });
        viewHolder.btn.setImageDrawable(context.getResources().getDrawable(R.drawable.audio));
        // Initial state only; in normal mode a tap on the row toggles whichever side these flags
        // hide.
        if (visible) {
            gerTitle.setVisibility(View.INVISIBLE);
        } else if (!visible) {
            gerTitle.setVisibility(View.VISIBLE);
        }
        if (CustomFjaliteList.fshiheGjuhen){
            albTitle.setVisibility(View.INVISIBLE);
        } else {
            albTitle.setVisibility(View.VISIBLE);
        }

        viewHolder.speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the text view, the list and the position lets the host fill in this
                // row's entry while the popup opens.
                listaFjalive.setFjalenEthene(fjalaEtheneTextview, ger.get(position), fjaletEthena, position);
                listaFjalive.startActivityPopup();
            }
        });

        // Trimming treats a whitespace-only entry as empty, so the view is removed from layout
        // with GONE.
        if (!fjaletEthena.get(position).trim().isEmpty()) {
            fjalaEtheneTextview.setText(fjaletEthena.get(position));
            fjalaEtheneTextview.setVisibility(View.VISIBLE);
        } else {
            fjalaEtheneTextview.setVisibility(View.GONE);
        }

        // Bookmark keys combine prefix, type and position, e.g. type "a" and position 3 give
        // "ALB-a-3"; the star is off when the key is absent and on when the stored text equals
        // this row's alb text.
        if(bookmarksAlb.getString("ALB-" + type + "-" + position, null) == null) {
            int imageResource = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
            Drawable image = ResourcesCompat.getDrawable(context.getResources(), imageResource, null);
            viewHolder.bookmark.setImageDrawable(image);
        } else if (bookmarksAlb.getString("ALB-" + type + "-" + position, null).equals(alb.get(position))) {
            int imageResource = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
            Drawable image = ResourcesCompat.getDrawable(context.getResources(), imageResource, null);
            viewHolder.bookmark.setImageDrawable(image);
        }

        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.rrite_volumin();
                view.startAnimation(animation);
                // Stops a previous sound before a new one starts.
                stopMediaPlayer();
                // Text-to-speech is used when type is "online" or when the text_to_sound_app
                // string is anything other than "jo"; only otherwise is a raw resource named by
                // audio.get(position) looked up.
                if (type.equalsIgnoreCase("online") || !context.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")) {
                    method_called.text_to_speach(ger.get(position));
                    gerTitle.startAnimation(fjalit_animation);
                } else {
                    int soundId = context.getResources().getIdentifier(audio.get(position), "raw", context.getPackageName());
                    mediaPlayer = MediaPlayer.create(context, soundId);
                    // If the name matches no raw resource, getIdentifier returns 0 and
                    // MediaPlayer.create returns null, so start throws and the catch logs it.
                    try {
                        mediaPlayer.start();
                        gerTitle.startAnimation (fjalit_animation);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                // The player is released on completion but the field still refers
                                // to it, which is why stopMediaPlayer catches
                                // IllegalStateException.
                                mp.reset();
                                mp.release();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewHolder.saveWordContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                view.startAnimation(animation);
                ImageView bookmark = viewHolder.bookmark;
                // Read before this click changes anything, so the branches below compare against
                // the old value.
                final int Size = bookmarksAlb.getInt("ALB-SIZE", 0);

                // Adding writes the same key suffix into all three files and uses commit, so the
                // writes are done before getAll counts the keys below.
                if(bookmarksAlb.getString("ALB-" + type + "-" + position, null) == null) {
                    int imageResource = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
                    Drawable image = ResourcesCompat.getDrawable(context.getResources(), imageResource, null);
                    bookmark.setImageDrawable(image);
                    editorAlb.putString("ALB-" + type + "-" + position, alb.get(position));
                    editorGer.putString("GER-" + type + "-" + position, ger.get(position));
                    editorAudio.putString("AUDIO-" + type + "-" + position, audio.get(position));
                    editorAlb.commit();
                    editorGer.commit();
                    editorAudio.commit();
                    // ALB-SIZE update, where getAll counts every ALB key including ALB-SIZE
                    // itself: above 81 keys it becomes Size + position (40 and 5 give 45); with
                    // Size 0 and position 0 it becomes 1; otherwise a position at or past Size
                    // replaces it only below 81 keys (Size 4, position 7 gives 7). Exactly 81 keys
                    // leaves it unchanged.
                    if (bookmarksAlb.getAll().size() > 81) {
                        editorAlb.putInt("ALB-SIZE", Size + position);
                        editorAlb.commit();
                    } else if (Size == 0 && position == 0) {
                        editorAlb.putInt("ALB-SIZE", 1);
                        editorAlb.commit();
                    } else if (position >= Size && position != 0) {
                        if (bookmarksAlb.getAll().size() < 81) {
                            editorAlb.putInt("ALB-SIZE", position);
                            editorAlb.commit();
                        }
                    }
                } else if (bookmarksAlb.getString("ALB-" + type + "-" + position, null).equals(alb.get(position))) {
                    int imageResource = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
                    Drawable image = ResourcesCompat.getDrawable(context.getResources(), imageResource, null);
                    bookmark.setImageDrawable(image);
                    editorAlb.remove("ALB-" + type + "-" + position);
                    editorGer.remove("GER-" + type + "-" + position);
                    editorAudio.remove("AUDIO-" + type + "-" + position);
                    editorAlb.apply();
                    editorGer.apply();
                    editorAudio.apply();
                }
            }
        });
        // In selection mode both a row tap and a checkbox tap go to saveWordsToArray, and the
        // checkbox is restored from checkboxat because a recycled view's state belongs to another
        // row.
        if (selectWords) {
            viewHolder.selectCheckboxContainer.setVisibility(View.VISIBLE);
            viewHolder.wordsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveWordsToArray(viewHolder, position, false);
                }
            });

            viewHolder.selectRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveWordsToArray(viewHolder, position, true);
                }
            });

            if (checkboxat.get(position).trim().equalsIgnoreCase("true")) {
                viewHolder.selectRow.setChecked(true);
            } else {
                viewHolder.selectRow.setChecked(false);
            }

        } else {
            viewHolder.selectCheckboxContainer.setVisibility(View.GONE);
            // Clearing the checkbox listener keeps a hidden checkbox from a recycled view changing
            // the selection.
            viewHolder.selectRow.setOnClickListener(null);
            viewHolder.wordsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a side hidden by its flag toggles; with visible false, a tap leaves the
                    // ger text shown.
                    if (visible) {
                        if (gerTitle.getVisibility() == View.VISIBLE) {
                            gerTitle.setVisibility(View.INVISIBLE);
                        } else {
                            gerTitle.setVisibility(View.VISIBLE);
                        }
                        gerTitle.startAnimation(text_animation);
                    }
                    if (fshiheGjuhen) {
                        if (albTitle.getVisibility() == View.VISIBLE) {
                            albTitle.setVisibility(View.INVISIBLE);
                        } else {
                            albTitle.setVisibility(View.VISIBLE);
                        }
                        albTitle.startAnimation(text_animation);
                    }
                }
            });
        }
        // Texts are set on every bind because recycled views still carry the previous row's texts.
        albTitle.setText(alb.get(position));
        gerTitle.setText(ger.get(position));
        return view;
    }

    /**
     * Clears only the stored checkbox states, not the host's selected lists; wordsSize matches the
     * checkboxat size since setUpVariables sets both.
     */
    public static void resetCheckbox() {
        for (int i = 0; i < wordsSize; i ++) {
            checkboxat.set(i, "");
        }
    }

    /**
     * checkInput is true when the checkbox itself was clicked: by then Android has already toggled
     * it, so isChecked shows the new state and is recorded as is. A row tap sees the old state and
     * flips it, e.g. an unchecked row tapped becomes checked, stored "true" and its words added.
     */
    private void saveWordsToArray(MyHolder viewHolder, int position, boolean checkInput) {
        if (viewHolder.selectRow.isChecked()) {
            if (!checkInput) {
                checkboxat.set(position, "false");
                viewHolder.selectRow.setChecked(false);
                removeWords(position);
            } else {
                checkboxat.set(position, "true");
                saveWords(position);
            }
        } else {
            if (!checkInput) {
                viewHolder.selectRow.setChecked(true);
                checkboxat.set(position, "true");
                saveWords(position);
            } else {
                checkboxat.set(position, "false");
                removeWords(position);
            }
        }

        // The count comes from the alb selection list; above 9 words the button reads start, and
        // the toast fires whenever the count is exactly 10, whether reached by adding or by
        // removing.
        int sizeFjalet = listaFjalive.fjalet_shqip_selected.size();
        listaFjalive.countWords.setVisibility(View.VISIBLE);
        listaFjalive.countWords.setText("" + sizeFjalet);

        if (sizeFjalet > 9) {
            listaFjalive.startTestButton.setText(context.getString(R.string.start));
            if (sizeFjalet == 10) {
                method_called.show_toast(context.getString(R.string.can_start));
            }
        } else {
            listaFjalive.startTestButton.setText(context.getString(R.string.sepaku_5_button));
        }
    }

    /**
     * List.remove(Object) drops the first equal entry, so two rows with the same text share one
     * entry in the selection.
     */
    private void removeWords(int position) {
        if (listaFjalive.fjalet_shqip_selected.indexOf(alb.get(position)) != -1) {
            listaFjalive.fjalet_shqip_selected.remove(alb.get(position));
        }
        if (listaFjalive.fjalet_gjermanisht_selected.indexOf(ger.get(position)) != -1) {
            listaFjalive.fjalet_gjermanisht_selected.remove(ger.get(position));
        }
        // Audio is not tracked for the "online" type, matching saveWords.
        if (!type.equalsIgnoreCase("online") && listaFjalive.audio_fjalet_selected.indexOf(audio.get(position)) != -1) {
            listaFjalive.audio_fjalet_selected.remove(audio.get(position));
        }
    }

    /**
     * Adds without a duplicate check; the checkbox state routing in saveWordsToArray keeps a row
     * from being added twice in a row.
     */
    private void saveWords(int position) {
        listaFjalive.fjalet_shqip_selected.add(alb.get(position));
        listaFjalive.fjalet_gjermanisht_selected.add(ger.get(position));
        if (!type.equalsIgnoreCase("online")) {
            listaFjalive.audio_fjalet_selected.add(audio.get(position));
        }
    }

    /**
     * Inner class so it can read type; for "online" the bookmark container is hidden, so such rows
     * cannot be bookmarked.
     */
    class MyHolder {
        LinearLayout showGjermanisht;
        ImageButton btn;
        ImageView bookmark;
        ImageView copy_fjalit;
        FrameLayout speakButton;
        FrameLayout saveWordContainer;
        FrameLayout copyWordContainer;
        LinearLayout wordsContainer;
        CheckBox selectRow;
        LinearLayout selectCheckboxContainer;

        MyHolder(View view) {
            btn = view.findViewById(R.id.soundButton);
            bookmark = view.findViewById(R.id.ruajFjaline);
            copy_fjalit = view.findViewById(R.id.copyFjaline);
            showGjermanisht = view.findViewById(R.id.show);
            speakButton = view.findViewById(R.id.speak_button);
            saveWordContainer =view.findViewById(R.id.saveWordContainer);
            if (type.equalsIgnoreCase("online")) {
                saveWordContainer.setVisibility(View.GONE);
            }
            copyWordContainer = view.findViewById(R.id.copyWordContainer);
            wordsContainer = view.findViewById(R.id.wordsContainer);
            selectRow = view.findViewById(R.id.selectRow);
            selectCheckboxContainer = view.findViewById(R.id.selectCheckboxContainer);
        }
    }

    /**
     * Only a playing player is released; calling isPlaying on a player already released by the
     * completion listener throws IllegalStateException, which is caught and logged.
     */
    private void stopMediaPlayer() {
        try {
            if(mediaPlayer!= null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
            }
        } catch (IllegalStateException x) {
            x.printStackTrace();
        }
    }
}
