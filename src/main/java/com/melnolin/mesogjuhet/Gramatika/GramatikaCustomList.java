/*
 * Binds parallel `alb`, `ger` and `audio` string lists to grammar sentence rows, each with play,
 * copy, bookmark, speak and select controls. getView reuses one MyHolder per row view and rebinds
 * every listener to the current position on each call, since a recycled view would otherwise act
 * on an earlier row. Bookmarks are written to three SharedPreferences files under keys built from
 * `type` and the row position. Selection state lives in static lists here and in the selected
 * lists of the owning ListaGramatika activity. The constructor resets the static state, so the
 * most recently built adapter owns it.
 */
package com.melnolin.mesogjuhet.Gramatika;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;

import java.util.ArrayList;

public class GramatikaCustomList extends ArrayAdapter<String> {

    /* holder code */
        class MyHolder {
         ImageButton btn;
         ImageView bookmark;
         ImageView copy_fjalit;
         LinearLayout showGjermanisht;
         FrameLayout copyWordContainer, saveWordContainer;
         FrameLayout speakButton;

         LinearLayout wordsContainer, selectCheckboxContainer;
         CheckBox selectRow;

        /**
         * Being an inner class, the holder reads the adapter's `type`, which the constructor sets
         * before any row can be inflated.
         */
        MyHolder(View v) {
            btn =  v.findViewById(R.id.soundButton);
            bookmark = v.findViewById(R.id.ruajFjaline);
            copy_fjalit = v.findViewById(R.id.copyFjaline);
            showGjermanisht = v.findViewById(R.id.show);
            speakButton = v.findViewById(R.id.speak_button);

            // Online entries cannot be bookmarked
            saveWordContainer = v.findViewById(R.id.saveWordContainer);
            if(type.equalsIgnoreCase("online")) saveWordContainer.setVisibility(View.GONE);

            copyWordContainer = v.findViewById(R.id.copyWordContainer);
            wordsContainer = v.findViewById(R.id.wordsContainer);
            selectRow = v.findViewById(R.id.selectRow);
            selectCheckboxContainer = v.findViewById(R.id.selectCheckboxContainer);
        }
    }

    private ListaGramatika listaGramatika;

    /**
     * Static, so one flag is shared by every instance; true shows the row checkboxes and routes
     * row taps into selection instead of showing or hiding text.
     */
    public static boolean selectWords;
    /**
     * Row count taken from `ger`, used by the static resetCheckbox, which cannot reach the
     * instance lists.
     */
    private static int wordsSize;
    /**
     * Holds one slot per row, blank by default; getView shows a slot's text under its row only
     * when it is not blank after trimming.
     */
    public static ArrayList<String> fjaletEthena;

    private Method_called method_called;
    private SharedPreferences.Editor editorAlb_g, editorGer_g, editorAudio_g;
    private SharedPreferences bookmarksAlb_g, bookmarksGer_g, bookmarksAudio_g;

    private Animation animation, text_animation, fjalit_animation;
    private final Activity context;

    private final ArrayList<String> alb;
    private final ArrayList<String> ger;
    private final ArrayList<String> audio;

    private String type;
    public static boolean visible;
    public static boolean fshiheGjuhen;
    /**
     * Per-row selection marks as strings: "true" means checked, while "" and "false" both mean
     * unchecked. Rows are not kept in their own view, so getView restores each checkbox from here.
     */
    private static ArrayList<String> checkboxat;
    private MediaPlayer mediaPlayer;

    /**
     * `alb`, `ger` and `audio` are indexed by the same position, and the adapter's row count comes
     * from `alb`, so `ger` needs at least as many entries. `visible_` and `gjuha` become the
     * static flags that hide the `ger` and `alb` text.
     */
    public GramatikaCustomList(Activity context, ArrayList<String> alb, ArrayList<String> ger, ArrayList audio, String type, boolean visible_, boolean gjuha) {
        super(context, R.layout.lista_fjalit_gramatika_numrat, alb);
        this.context = context;
        this.alb = alb;
        this.ger = ger;
        this.audio = audio;
        this.type = type;
        GramatikaCustomList.visible = visible_;
        GramatikaCustomList.fshiheGjuhen = gjuha;
        selectWords = false;
        setUpVariables();
        createAnimations();
        getSharedPreferencesData();
    }

    /**
     * Sizes both static lists to `ger.size()` so that get and set by row position work in getView
     * and saveWordsToArray. The cast means the adapter must be created from a ListaGramatika
     * activity, or it throws ClassCastException.
     */
    private void setUpVariables(){
        wordsSize = ger.size();
        fjaletEthena = new ArrayList<String>();
        checkboxat = new ArrayList<String>();
        method_called = new Method_called(context);
        listaGramatika = (ListaGramatika) context;
        for(int i = 0; i < ger.size(); i++) {
            fjaletEthena.add("");
            checkboxat.add("");
        }
    }

    /**
     * The editors are created once and reused by every bookmark click; each put is committed right
     * away.
     */
    private void getSharedPreferencesData(){
        bookmarksAlb_g = context.getSharedPreferences("ALB_GR",Context.MODE_PRIVATE);
        bookmarksGer_g = context.getSharedPreferences("GER_GR",Context.MODE_PRIVATE);
        bookmarksAudio_g = context.getSharedPreferences("AUDIO_GR",Context.MODE_PRIVATE);

        editorAlb_g = bookmarksAlb_g.edit();
        editorGer_g = bookmarksGer_g.edit();
        editorAudio_g = bookmarksAudio_g.edit();
    }

    private void createAnimations(){
        animation = AnimationUtils.loadAnimation(context, R.anim.animation);
        text_animation = AnimationUtils.loadAnimation(context, R.anim.text_animation);
        fjalit_animation = AnimationUtils.loadAnimation(context, R.anim.fjalit_animation);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {


        // A new view gets a fresh holder stored as its tag, and a recycled view gets its holder
        // back from that tag.
        GramatikaCustomList.MyHolder holder = null;
        if(view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_fjalite_gramatika_single, null, true);

            holder = new GramatikaCustomList.MyHolder(view);
            view.setTag(holder);
        }else{
            holder = (GramatikaCustomList.MyHolder) view.getTag();
        }

        // These views are looked up on every call rather than held, and the click listeners
        // capture them for this position.
        TextView gjuha_alb = view.findViewById(R.id.answer);
        TextView gjuha_ger = view.findViewById(R.id.ger_w);
        TextView fjalaEtheneTextview = view.findViewById(R.id.fjalaEtheneTextview);

        holder.copyWordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, gjuha_ger.getText());
                // A missing clipboard service ends the click quietly, with no toast.
                if (clipboardManager == null) return;
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(context, context.getString(R.string.copy_text) + " " + gjuha_ger.getText(), Toast.LENGTH_SHORT).show();
            }
        });

        int identifier2 = 0;
        holder.btn.setImageDrawable(context.getResources().getDrawable(R.drawable.audio));

        // Sets the starting visibility from the static flags; INVISIBLE keeps the layout space, so
        // toggling later does not shift the row.
        if(visible) {
            gjuha_ger.setVisibility(View.INVISIBLE);
        }
        else if(!visible){
            gjuha_ger.setVisibility(View.VISIBLE);
        }
        if(fshiheGjuhen){
            gjuha_alb.setVisibility(View.INVISIBLE);
        }
        else{
            gjuha_alb.setVisibility(View.VISIBLE);
        }

        // No stored value means not bookmarked, so the plain star shows. A value equal to this
        // row's `alb` text shows the filled star. A stored value that differs from the text leaves
        // the icon as it is.
        if (bookmarksAlb_g.getString("ALB-" + type + "-" + position, null) == null) {
            identifier2 = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
            holder.bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), identifier2, null));
        }
        else if(bookmarksAlb_g.getString("ALB-" + type + "-"+  position, null).equals(alb.get(position))){
            identifier2 = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
            holder.bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), identifier2, null));
        }


      // The anonymous listeners need an effectively final reference to the holder.
      final GramatikaCustomList.MyHolder finalHolder = holder;
        holder.btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.rrite_volumin();
                v.startAnimation(animation);
                // Stops any sound started by an earlier tap before the new one plays.
                stopMediaPlayer();
                // Online rows, or an app whose `text_to_sound_app` string is not "jo", use speech
                // from the `ger` text. Otherwise a raw resource named by the row's `audio` entry
                // is played.
                if(type.equalsIgnoreCase("online") || !context.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")) {
                    method_called.text_to_speach(ger.get(position).toString());
                    gjuha_ger.startAnimation(fjalit_animation);
                }
                else{
                    int identifier1 = context.getResources().getIdentifier(audio.get(position), "raw",context.getPackageName());
                    mediaPlayer = MediaPlayer.create(context, identifier1);
                    // If the player cannot be created or started, the exception is printed and no
                    // animation runs.
                    try{
                        mediaPlayer.start();
                        gjuha_ger.startAnimation(fjalit_animation);
                        // The player is reset and released when playback finishes, so each tap
                        // creates a new one.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.speakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the activity this row's text view, its `ger` text, the shared fjaletEthena
                // list and the position before opening the popup.
                listaGramatika.setFjalenEthene(fjalaEtheneTextview, ger.get(position), fjaletEthena, position);
                listaGramatika.startActivityPopup();
            }
        });

        if(!fjaletEthena.get(position).trim().isEmpty()){
            fjalaEtheneTextview.setText(fjaletEthena.get(position));
            fjalaEtheneTextview.setVisibility(View.VISIBLE);
        }
        else{
            fjalaEtheneTextview.setVisibility(View.GONE);
        }



        holder.saveWordContainer.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 v.startAnimation(animation);
                 ImageView ruaj = finalHolder.bookmark;
                 // The stored row counter under "ALB-SIZE-GR" is read before the save, with 0 when
                 // absent.
                 int rows = bookmarksAlb_g.getInt("ALB-SIZE-GR", 0);


                 // With no stored entry, saves the row's three strings under matching "ALB-",
                 // "GER-" and "AUDIO-" keys in the three files and fills the star.
                 if (bookmarksAlb_g.getString("ALB-" + type + "-"+  position, null) == null) {
                     int identifier = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
                     ruaj.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), identifier, null));

                     editorAlb_g.putString("ALB-" + type + "-" + position,  alb.get(position));
                     editorGer_g.putString("GER-" + type + "-" + position,  ger.get(position));
                     editorAudio_g.putString("AUDIO-" + type + "-" + position,  audio.get(position));
                     editorAlb_g.commit();
                     editorGer_g.commit();
                     editorAudio_g.commit();

                     // The counter key itself counts among these entries. Above 81 entries the
                     // counter grows by the position: rows 4 at position 6 stores 10. With no
                     // counter and position 0 it becomes 1. Otherwise, below 81 entries, a
                     // position at or past the counter replaces it: rows 3 at position 5 stores 5.
                     // At exactly 81 entries nothing is written.
                     if(bookmarksAlb_g.getAll().size() > 81){
                         editorAlb_g.putInt("ALB-SIZE-GR", rows + position);
                         editorAlb_g.commit();
                     }
                     else if(rows == 0 && position == 0) {
                         editorAlb_g.putInt("ALB-SIZE-GR", 1);
                         editorAlb_g.commit();
                     }
                     else if (position >= rows && position != 0 && bookmarksAlb_g.getAll().size() < 81) {
                         editorAlb_g.putInt("ALB-SIZE-GR", position);
                         editorAlb_g.commit();
                     }

                 }
                 else if(bookmarksAlb_g.getString("ALB-" + type + "-"+  position, null).equals(alb.get(position))){

                     int identifier = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
                     ruaj.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), identifier, null));

                     editorAlb_g.putString("ALB-" + type + "-" + position, null);
                     editorGer_g.putString("GER-" + type + "-" + position, null);
                     editorAudio_g.putString("AUDIO-" + type + "-" + position, null);
                     editorAlb_g.commit();
                     editorGer_g.commit();
                     editorAudio_g.commit();
                 }

             }
         });


        // In selection mode both the row and its checkbox feed saveWordsToArray; the flag tells it
        // which one was tapped.
        if(selectWords) {
            holder.selectCheckboxContainer.setVisibility(View.VISIBLE);

            holder.wordsContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveWordsToArray(finalHolder, position, false);
                }
            });
            holder.selectRow.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    saveWordsToArray(finalHolder, position, true);
                }
            });

            if(checkboxat.get(position).trim().equalsIgnoreCase("true")) {
                holder.selectRow.setChecked(true);
            }else{
                holder.selectRow.setChecked(false);
            }
        }
        else {
            holder.selectCheckboxContainer.setVisibility(View.GONE);
            // Clears the checkbox listener left on a recycled view from selection mode.
            holder.selectRow.setOnClickListener(null);

            holder.wordsContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps toggle only the text that a static flag set to be hidden at first.
                    if(visible) {
                        if(gjuha_ger.getVisibility()==View.VISIBLE) gjuha_ger.setVisibility(View.INVISIBLE);
                        else gjuha_ger.setVisibility(View.VISIBLE);
                        gjuha_ger.startAnimation(text_animation);
                    }
                    if(fshiheGjuhen){
                        if(gjuha_alb.getVisibility()==View.VISIBLE) gjuha_alb.setVisibility(View.INVISIBLE);
                        else gjuha_alb.setVisibility(View.VISIBLE);
                        gjuha_alb.startAnimation(text_animation);
                    }
                }
            });
        }

        // The text is set last, after all listeners and states are bound for this position.
        gjuha_alb.setText(alb.get(position));
        gjuha_ger.setText(ger.get(position));

        return view;
    }


    /**
     * Marks every row unchecked again; the activity's selected lists are left as they are.
     */
    public static void resetCheckbox(){
        for (int i = 0; i < wordsSize; i++) {
            checkboxat.set(i, "");
        }
    }

    /**
     * A checkbox has already changed its checked state by the time its click listener runs, so for
     * a checkbox tap `isChecked` is the new state to record. A row tap must flip the checkbox
     * itself. Checked plus row tap unchecks and removes, checked plus checkbox adds, unchecked
     * plus row tap checks and adds, and unchecked plus checkbox removes.
     */
    private void saveWordsToArray(MyHolder holder, int position, boolean pressedCheckBox){
        if(holder.selectRow.isChecked()){
            if (!pressedCheckBox) {
                checkboxat.set(position, "false");
                holder.selectRow.setChecked(false);
                removeWords(position);
            }
            else {
                checkboxat.set(position, "true");
                saveWords(position);
            }
        }else{
            if(!pressedCheckBox) {
                holder.selectRow.setChecked(true);
                checkboxat.set(position, "true");
                saveWords(position);
            }
            else {
                checkboxat.set(position, "false");
                removeWords(position);
            }
        }

        // The count shown is the size of the activity's `fjalet_shqip_selected` list. Ten or more
        // switches the button to the start text, and the toast appears only when the count reaches
        // exactly 10.
        int size = listaGramatika.fjalet_shqip_selected.size();
        listaGramatika.countWords.setVisibility(View.VISIBLE);
        listaGramatika.countWords.setText(""+size);

        if(size > 9){
            listaGramatika.startTestButton.setText(context.getString(R.string.start));
            if(size == 10) Toast.makeText(context, context.getString(R.string.can_start), Toast.LENGTH_SHORT).show();
        }
        else{
            listaGramatika.startTestButton.setText(context.getString(R.string.sepaku_5_button));
        }
    }
    private void removeWords(int position){
        // ArrayList.remove(Object) drops only the first equal string, so rows that share identical
        // text also share the entry that is taken out.
        if(listaGramatika.fjalet_shqip_selected.indexOf(alb.get(position)) != -1) listaGramatika.fjalet_shqip_selected.remove(alb.get(position));
        if(listaGramatika.fjalet_gjermanisht_selected.indexOf(ger.get(position)) != -1) listaGramatika.fjalet_gjermanisht_selected.remove(ger.get(position));
        if(!type.equalsIgnoreCase("online") && listaGramatika.audio_fjalet_selected.indexOf(audio.get(position)) != -1) listaGramatika.audio_fjalet_selected.remove(audio.get(position));
    }
    private void saveWords(int position){
        listaGramatika.fjalet_shqip_selected.add(alb.get(position));
        listaGramatika.fjalet_gjermanisht_selected.add(ger.get(position));
        // Online rows add no audio, so the audio list can be shorter than the other two selected
        // lists.
        if(!type.equalsIgnoreCase("online")) listaGramatika.audio_fjalet_selected.add(audio.get(position));
    }
    private void stopMediaPlayer(){
        try {
            // The player is released only while it is still playing, and an IllegalStateException
            // from a player in an invalid state is printed and ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
            }
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

}
