/*
 * Adapter that builds one list row per entry from three parallel lists (alb, ger, audio), showing
 * the alb and ger texts with buttons to play audio, open a popup, bookmark the entry, and select
 * it. The hosting activity must be a ListaNumratDitetMuajt; the adapter calls it for the popup and
 * writes selected words into its lists, counter and start button. Display flags, selection mode
 * and per-row state live in static fields, so the most recently constructed adapter's settings
 * apply to every row. Bookmarks are stored in three SharedPreferences files under keys built from
 * type and position. In selection mode, taps update checkboxat and the activity's selected lists
 * before the counter and button label are refreshed.
 */
package com.melnolin.mesogjuhet.Numrat_Ditet_Muajt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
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

/**
 * The item count comes from alb, but rows are inflated from list_numrat_ditet_muajt in getView
 * rather than from the layout passed to super.
 */
public class NumratDitetMuajtCustomList extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * Index i in each list describes the same row; audio holds raw resource names resolved with
     * getIdentifier, and it is not read when type is "online".
     */
    private final ArrayList<String> alb, ger, audio;
    private SharedPreferences bookmarksAlb,bookmarksGer,bookmarksAudio;
    private SharedPreferences.Editor editorAlb, editorGer, editorAudio;
    private Animation animation, text_animation, fjalit_animation;
    private MediaPlayer mediaPlayer;
    private Method_called method_called;
    private String type;
    /**
     * When true, ger text is hidden on bind and a tap on the row toggles it; fshihGjuhen does the
     * same for the alb text.
     */
    public static boolean visible;
    public static boolean fshihGjuhen = false;
    /**
     * One entry per row, where an empty or whitespace-only string means the extra text view stays
     * hidden; the list is handed to the activity together with the row's TextView.
     */
    public static ArrayList<String> fjaletEthena;
    private ListaNumratDitetMuajt numratList;
    /**
     * Checked on each bind, so a change shows up only when rows are rebound; the constructor
     * resets it to false.
     */
    public static boolean selectWords;
    private static int wordsSize;
    /**
     * Holds "true", "false" or "" per row; only "true" is shown as checked. It is static so
     * resetCheckbox can reach it without an instance.
     */
    private static ArrayList<String> checkboxat;


    /**
     * Statics are overwritten here, and setUpVariables must run before any getView because getView
     * reads fjaletEthena and checkboxat by position.
     */
    public NumratDitetMuajtCustomList(Activity context, ArrayList<String> alb,
                                      ArrayList<String> ger, ArrayList audio, String type, boolean visible, boolean fshihGjuhen) {
        super(context, R.layout.lista_fjalit_gramatika_numrat, alb);
        this.context = context;
        this.alb = alb;
        this.ger = ger;
        this.audio = audio;
        this.type = type;
        NumratDitetMuajtCustomList.visible = visible;
        NumratDitetMuajtCustomList.fshihGjuhen = fshihGjuhen;
        selectWords = false;
        setUpVariables();
        createAnimations();
        getSharedPreferencesData();
    }


    /**
     * Both lists are sized from ger, so ger must have at least as many entries as alb, or getView
     * will index past their end.
     */
    private void setUpVariables() {
        method_called = new Method_called(context);
        wordsSize = ger.size();
        // Throws ClassCastException if the hosting activity is not a ListaNumratDitetMuajt.
        numratList = (ListaNumratDitetMuajt) context;
        fjaletEthena = new ArrayList<String>();
        checkboxat = new ArrayList<>();
        for (int i = 0;i<ger.size(); i++) {
            fjaletEthena.add("");
            checkboxat.add("");
        }
    }


    private void createAnimations() {
        animation = AnimationUtils.loadAnimation(context, R.anim.animation);
        text_animation = AnimationUtils.loadAnimation(context, R.anim.text_animation);
        fjalit_animation = AnimationUtils.loadAnimation(context, R.anim.fjalit_animation);
    }


    /**
     * Editors are created once and reused for every bookmark click.
     */
    private void getSharedPreferencesData() {
        bookmarksAlb = context.getSharedPreferences("ALB-AL", Context.MODE_PRIVATE);
        bookmarksGer = context.getSharedPreferences("GER-AL", Context.MODE_PRIVATE);
        bookmarksAudio= context.getSharedPreferences("AUDIO-AL", Context.MODE_PRIVATE);
        editorAlb = bookmarksAlb.edit();
        editorGer = bookmarksGer.edit();
        editorAudio = bookmarksAudio.edit();
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MyHolder holder;
        View rowView=view;
        // Recycled rows reuse the holder stored in the tag instead of repeating the findViewById
        // calls.
        if(rowView==null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView= inflater.inflate(R.layout.list_numrat_ditet_muajt, null, true);
            //configure holder
            holder=new MyHolder(rowView);
            rowView.setTag(holder);
        }else{
            holder = (MyHolder) rowView.getTag();
        }

        // These three views are looked up on every bind, not kept in the holder.
        final TextView albTitle = rowView.findViewById(R.id.answer);
        final TextView gerTitle = rowView.findViewById(R.id.ger_w);
        final TextView  fjalaEtheneTextview = rowView.findViewById(R.id.fjalaEtheneTextview);
        holder.btn.setImageDrawable(context.getResources().getDrawable(R.drawable.audio));
        // Passes this row's TextView, ger word, position and the shared list to the activity, then
        // opens its popup.
        holder.speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numratList.setFjalenEthene(fjalaEtheneTextview, ger.get(position), fjaletEthena, position);
                numratList.startActivityPopup();
            }
        });

        if(!fjaletEthena.get(position).trim().isEmpty()) {
            fjalaEtheneTextview.setText(fjaletEthena.get(position));
            fjalaEtheneTextview.setVisibility(View.VISIBLE);
        }else{
            fjalaEtheneTextview.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the text's space, so toggling it later does not change the row height.
        if(visible){
            gerTitle.setVisibility(View.INVISIBLE);
        }else if(!visible){
            gerTitle.setVisibility(View.VISIBLE);
        }


        if(fshihGjuhen){
            albTitle.setVisibility(View.INVISIBLE);
        }else{
            albTitle.setVisibility(View.VISIBLE);
        }


        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                method_called.rrite_volumin();
                // Runs before a new player is created, so an earlier clip still playing is
                // released first.
                stopMediaPlayer();
                // The raw file plays only when type is not "online" and the string resource
                // text_to_sound_app equals "jo" ignoring case; otherwise the ger text goes to
                // text_to_speach.
                if(!type.equalsIgnoreCase("online") && context.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")){
                    // getIdentifier returns 0 when no raw resource has that name;
                    // MediaPlayer.create then returns null and start throws, which the catch below
                    // logs.
                    int audio_resource = context.getResources().getIdentifier(audio.get(position), "raw", context.getPackageName());
                     mediaPlayer = MediaPlayer.create(context , audio_resource);
                    try{
                        mediaPlayer.start();
                        gerTitle.startAnimation(fjalit_animation);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            public void onCompletion(MediaPlayer mp)
                            {
                                // Each player releases itself when its clip finishes.
                                mp.reset();
                                mp.release();
                            }

                        });

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else {
                    method_called.text_to_speach(ger.get(position));
                    gerTitle.startAnimation(fjalit_animation);
                }
            }
        });





        // The key joins type and position, e.g. type "dite" and position 3 give "ALB-AL-dite-3";
        // the star is on only when the stored value equals this row's alb text.
        if (bookmarksAlb.getString("ALB-AL-"+type+"-"+position, null) == null) {
            int id = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
            holder.bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), id, null));
        } else if (bookmarksAlb.getString("ALB-AL-"+type+"-"+position, null).equals(alb.get(position))) {
            int id = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
            holder.bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),id, null));
        }

        holder.saveWordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animation);
                ImageView bookmark = holder.bookmark;
                // ALB-SIZE-AL lives in the same file as the bookmarks, so it is also counted by
                // getAll().size() below.
                int getSize = bookmarksAlb.getInt("ALB-SIZE-AL", 0);
                if (bookmarksAlb.getString("ALB-AL-"+type+"-"+position, null) == null) {
                    int id = context.getResources().getIdentifier("@drawable/star_on", null, context.getPackageName());
                    bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),id, null));
                    editorAlb.putString("ALB-AL-"+type+"-"+position, alb.get(position));
                    editorGer.putString("GER-AL-"+type+"-"+position, ger.get(position));
                    editorAudio.putString("AUDIO-AL-"+type+"-"+position, audio.get(position));
                    // Adding uses commit, which writes synchronously; removing below uses apply,
                    // which writes in the background.
                    editorAlb.commit();
                    editorGer.commit();
                    editorAudio.commit();
                    // Worked cases: more than 81 keys stores getSize + position; getSize 0 at
                    // position 0 stores 1; getSize 4 at position 7 with 10 keys stores 7;
                    // otherwise the value is left unchanged.
                    if (bookmarksAlb.getAll().size() > 81) {
                        editorAlb.putInt("ALB-SIZE-AL", getSize + position);
                        editorAlb.commit();
                    } else if (getSize == 0 && position == 0) {
                        editorAlb.putInt("ALB-SIZE-AL", 1);
                        editorAlb.commit();
                    } else if (position >= getSize && position != 0 && bookmarksAlb.getAll().size() < 81) {
                        editorAlb.putInt("ALB-SIZE-AL", position);
                        editorAlb.commit();
                    }
                } else if (bookmarksAlb.getString("ALB-AL-"+type+"-"+position, null).equals(alb.get(position))) {
                    int id = context.getResources().getIdentifier("@drawable/star_icon", null, context.getPackageName());
                    bookmark.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),id, null));
                    editorAlb.remove("ALB-AL-"+type+"-"+position);
                    editorGer.remove("GER-AL-"+type+"-"+position);
                    editorAudio.remove("AUDIO-AL-"+type+"-"+position);
                    editorAlb.apply();
                    editorGer.apply();
                    editorAudio.apply();
                }
            }
        });

        // In selection mode, both the words area and the checkbox route through saveWordsToArray,
        // with the flag saying which one was tapped.
        if (selectWords){
            holder.selectCheckboxContainer.setVisibility(View.VISIBLE);
            holder.wordsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveWordsToArray(holder, position, false);
                }
            });

            holder.selectRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveWordsToArray(holder, position, true);
                }
            });
            // Recycled rows must take their checked state from checkboxat rather than from the
            // previous row's checkbox.
            if (checkboxat.get(position).trim().equalsIgnoreCase( "true") ) {
                holder.selectRow.setChecked(true);
            }else{
                holder.selectRow.setChecked(false);
            }
        }else{
            holder.selectCheckboxContainer.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled checkbox from changing the selection outside
            // selection mode.
            holder.selectRow.setOnClickListener(null);
            holder.wordsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles a text only when its hide flag is set; otherwise the text
                    // stays visible and the tap does nothing to it.
                    if (visible) {
                        if (gerTitle.getVisibility() == View.VISIBLE) {
                            gerTitle.setVisibility(View.INVISIBLE);
                        } else {
                            gerTitle.setVisibility(View.VISIBLE);
                        }
                        gerTitle.startAnimation(text_animation);
                    }
                    if (fshihGjuhen) {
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

        // Texts are set on every bind, because recycled rows still hold the previous row's text.
        albTitle.setText(alb.get(position));
        gerTitle.setText(ger.get(position));
        return rowView;
    }


    /**
     * Clears only the marks; the activity's selected lists and any checkbox already on screen keep
     * their state until their rows are rebound.
     */
    public static void resetCheckbox() {
        for (int y = 0; y < wordsSize; y++) {
            checkboxat.set(y, "");
        }
    }

    //me boner qe ruhet fjala shenjohet edhe
    private void saveWordsToArray(MyHolder holder, int position, boolean clickedCheckbox){
        // A CheckBox toggles itself before its click listener runs, so for a checkbox tap
        // isChecked already shows the new state; for a words-area tap the code flips the checkbox
        // itself.
        if(holder.selectRow.isChecked()) {
            if (!clickedCheckbox) {
                checkboxat.set(position, "false");
                holder.selectRow.setChecked(false);
                removeWords(position);
            } else {
                checkboxat.set(position, "true");
                saveWords(position);
            }
        }else {
            if (!clickedCheckbox) {
                holder.selectRow.setChecked(true);
                checkboxat.set(position, "true");
                saveWords(position);
            }else{
                checkboxat.set(position, "false");
                removeWords(position);
            }
        }
        // The counter follows fjalet_shqip_selected; at 10 or more the button reads start, and the
        // toast shows only on reaching exactly 10, e.g. going from 9 to 10.
        int wordsSelected = numratList.fjalet_shqip_selected.size();
        numratList.countWords.setVisibility(View.VISIBLE);
        numratList.countWords.setText(""+wordsSelected);
        if(wordsSelected > 9){
            numratList.startTestButton.setText(context.getString(R.string.start));
            if(wordsSelected == 10){
                method_called.show_toast(context.getString(R.string.can_start));
            }
        }else{
            numratList.startTestButton.setText(context.getString(R.string.sepaku_5_button));
        }

    }





    /**
     * remove(Object) drops the first equal entry, so if two rows share a text, unselecting either
     * removes the same first match.
     */
    private void removeWords(int position){
            if(numratList.fjalet_shqip_selected.indexOf(alb.get(position)) != -1)
                numratList.fjalet_shqip_selected.remove(alb.get(position));
            if(numratList.fjalet_gjermanisht_selected.indexOf(ger.get(position)) != -1)
                numratList.fjalet_gjermanisht_selected.remove(ger.get(position));
            if(!type.equalsIgnoreCase("online") && numratList.audio_fjalet_selected.indexOf(audio.get(position)) != -1)
                numratList.audio_fjalet_selected.remove(audio.get(position));
    }

    /**
     * Entries are appended without a duplicate check, so the three lists grow in step, in the
     * order words were selected.
     */
    private void saveWords(int position){

            numratList.fjalet_shqip_selected.add(alb.get(position));
            numratList.fjalet_gjermanisht_selected.add(ger.get(position));
            if(!type.equalsIgnoreCase("online")) {
                numratList.audio_fjalet_selected.add(audio.get(position));
            }

    }

    /**
     * Inner class, so it can read type; for "online" rows the bookmark container is hidden when
     * the holder is built.
     */
    class MyHolder {
        ImageButton btn;
        ImageView bookmark;
        LinearLayout show;
        FrameLayout speakButton;
        FrameLayout saveWordContainer;
        LinearLayout wordsContainer;
        CheckBox selectRow;
        LinearLayout selectCheckboxContainer;

        MyHolder(View view) {
            btn = view.findViewById(R.id.soundButton);
            this.bookmark = view.findViewById(R.id.ruajFjaline);
            this.show = view.findViewById(R.id.show);
            this.speakButton = view.findViewById(R.id.speakButton);
            this.saveWordContainer = view.findViewById(R.id.saveWordContainer);
            if(type.equalsIgnoreCase("online"))
                this.saveWordContainer.setVisibility(View.GONE);
            this.wordsContainer = view.findViewById(R.id.wordsContainer);
            this.selectRow = view.findViewById(R.id.selectRow);
            this.selectCheckboxContainer = view.findViewById(R.id.selectCheckboxContainer);
        }


    }



    /**
     * Releases only a player that is still playing; isPlaying throws IllegalStateException when
     * the player is in an invalid state, such as one already released by its completion listener,
     * and the catch logs it.
     */
    private void stopMediaPlayer(){
        try {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.release();
            }

        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }




}
