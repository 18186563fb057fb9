/*
 * Shows one category of sentence pairs, in the native and the foreign language, and lets the user
 * shuffle them, play them all one after another, pick sentences for a test, and fill in text from
 * speech recognition. The static lists alb_words, ger_words and audioFiles stay aligned by
 * position: one is filled either from a JSON asset or from a JSON array kept in the
 * "fjalit_online" preferences, and shuffling reorders the three together. The play-all popup walks
 * the list through indeksat and the static index. It plays either bundled raw audio, with each
 * completion starting the next clip, or text-to-speech checked by a 2000 ms polling loop. The
 * shared exit flag stops either chain. Selected sentences are sent to a chosen test activity
 * through goToTest, and recognizer results come back through onActivityResult.
 */
package com.melnolin.mesogjuhet.Fjalite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.PlayAllListAdapter;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.melnolin.mesogjuhet.Testet.Bashko_Fjalite.BashkoFjalite_level;
import com.melnolin.mesogjuhet.Testet.Duke_Ndegjuar.Duke_ndegjuar_level;
import com.melnolin.mesogjuhet.Testet.Duke_Shkruar.Duke_shkruar_level;
import com.melnolin.mesogjuhet.Testet.Formulo_Fjalin.FormuloFjalin_level;
import com.melnolin.mesogjuhet.Testet.Permes_Checkbox.Permes_checkbox_level;
import com.melnolin.mesogjuhet.Testet.Text_Speech.TestSpeech;
import com.melnolin.mesogjuhet.Testet.Vendos_FjalitNeVend.Vendos_FjalitNeVend_level;
import com.melnolin.mesogjuhet.Testet.Vendos_ShkronjatNeVend.GjejVendineShkronjes_level;
import com.google.android.material.card.MaterialCardView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaFjalive extends AppCompatActivity {
    /**
     * Set by setFjalenEthene together with fjalaTextview and pos. The recognizer result is written
     * through CustomFjaliteList.fjaletEthena, not through this field.
     */
    private ArrayList<String> fjaletEthena;
    /**
     * The three plain lists are given to getJsonWords_search in onCreate and then to the search
     * popup; the list shown on screen uses alb_words, ger_words and audioFiles instead. The
     * _selected lists are what goToTest sends to a test, and they are emptied whenever selection
     * mode is cancelled, closed, dismissed or paused.
     */
    ArrayList<String> fjalet_shqip,fjalet_gjermanisht,fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet,audio_fjalet_selected;
    private ListView words,lista_searchit;
    private String fjalaHuaj,fjalaeThene;
    private TextView fjalaTextview;
    /**
     * Row position of the sentence waiting for a speech-recognition result, written into
     * CustomFjaliteList.fjaletEthena when request 100 returns.
     */
    private int pos;
    private Intent getI;
    private RelativeLayout anuloSelektimin,mainContainer;
    private CustomFjaliteList adapter;
    private AppActionBar actionBar;
    private Animation animation;
    private ReklamatPopupat reklamat;
    /**
     * Both keep their default false in this class. The first adapter receives them, while
     * shuffle_words_phrase passes CustomFjaliteList's static flags instead.
     */
    boolean fshiheGjuheneAmtare,fshiheGjuheneHuaj;
    String emriFaqes;
    RecyclerView mRecyclerView;
    ImageView playButton;
    TextView startTestButton;
    MediaPlayer mediaPlayer2;
    EditText edit_search;
    TextView countWords;
    RelativeLayout relativi_mesearch,relativi_pasearch,contentview;
    MaterialCardView rotate_word_matrial,close_search;
    ArrayList<Integer> indeksat;
    private CheckBox chAmtare,chHuaj;
    MediaPlayer mediaPlayer;
    PopupWindow popUpWindow;
    /**
     * Set to true to stop a running play-all chain. Both the delayed audio step and the
     * text-to-speech poll check it before going on.
     */
    boolean exit=false;
    /**
     * allTextIsPlaying flips on each tap of the play button, so one tap starts playback and the
     * next pauses it.
     */
    boolean allTextIsPlaying=false,shuffled=false;
    /**
     * Value of index saved when play-all shuffling is turned on, and restored when it is turned
     * off.
     */
    int currentIndex=0;
    String file;
    /**
     * Position inside indeksat, not inside the word lists. Because it is static, it outlives this
     * activity, so pause, dismissal, back and destroy all reset it to 0.
     */
    static int index=0;
    /**
     * Parallel lists: the same position in each holds one sentence, its translation and its raw
     * audio name. audioFiles stays empty for online categories, which carry no audio.
     */
    public static ArrayList<String> alb_words,ger_words,audioFiles;
    Method_called method_called;
    SharedPreferences online_share;
    EditText textInput;
    ImageView rotate_word;
    /**
     * True while the tests popup is open from the start button, so the onPause caused by launching
     * a test keeps the selection and the popup.
     */
    private boolean isTesting=false;
    /** The text-to-speech polling loop runs on this handler, one loop at a time. */
    Handler handler_tts=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_fjalit_gramatika_numrat);
        // setUpArrayLists must run before createListView fills alb_words, and getViewById must run
        // before it as well, because it sets getI, file, online_share and the list view. setUpAds
        // comes before the action bar, which takes reklamat.
        method_called=new Method_called(this);
        // Recreating the static lists here makes each new instance start empty instead of
        // appending to what an earlier instance loaded.
        setUpArrayLists();
        getViewById();
        setUpAds();
        actionBar = new AppActionBar(this, findViewById(R.id.backButton),
                findViewById(R.id.activityTitle), emriFaqes, findViewById(R.id.shareButton),reklamat,true);
        method_called.createTranslator(findViewById(R.id.translateButtonBar),findViewById(R.id.translateTextContainer),mainContainer);
        setUpSearchButton();
        try {
            createListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSONException from createListView is caught above, so these search lists and the
        // close button are still set up after a failed load.
        method_called.getJsonWords_search(fjalet_shqip,fjalet_gjermanisht,audio_fjalet);
        createCloseSearchButton();
    }


    private void setUpAds() {
        reklamat=new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    private void getViewById() {
        online_share=getSharedPreferences("fjalit_online",MODE_PRIVATE);
        getI=getIntent();
        // For online categories the emri_faqes extra is only a key, and the title is the value
        // stored under it in preferences (empty if none). Otherwise the extra is the title itself.
        if(getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online")){
            emriFaqes=online_share.getString(getI.getStringExtra("emri_faqes"),"");
        }else{
            emriFaqes=getI.getStringExtra("emri_faqes");
        }
        words=findViewById(R.id.listaFjaleve);
        edit_search=findViewById(R.id.edit_search);
        relativi_mesearch=findViewById(R.id.relativi_mesearch);
        relativi_pasearch=findViewById(R.id.relativi_pasearch);
        contentview=findViewById(R.id.contentview);
        close_search=findViewById(R.id.close_search);

        relativi_mesearch.setVisibility(View.GONE);
        anuloSelektimin=findViewById(R.id.anulo_selektimin);
        countWords=findViewById(R.id.count_words);
        lista_searchit=findViewById(R.id.lista_searchit);
        mainContainer=findViewById(R.id.fjalet);
        textInput=findViewById(R.id.textInputButton);

        rotate_word_matrial=findViewById(R.id.rotate_word_matrial);
        rotate_word=findViewById(R.id.rotate_word);

        // For assets this is the file's base name, to which ".json" is appended. For online
        // categories it is the preferences key holding the JSON array.
        file = getI.getStringExtra("fajlli");
        // Placeholder checkboxes, so each hide handler can uncheck the other box before the user
        // has tapped it. Each one is replaced by the tapped view on its first click.
        chAmtare=new CheckBox(this);
        chHuaj=new CheckBox(this);
        animation= AnimationUtils.loadAnimation(this, R.anim.animation);

        rotate_word_matrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotation adds 400 degrees to the current angle on every tap. The button is
                // disabled while test selection is active and re-enabled on cancel or when the
                // tests popup is dismissed.
                rotate_word.animate().rotationBy(400);
                shuffle_words_phrase();
            }
        });

    }

    private void setUpArrayLists() {

        fjalet_gjermanisht=new ArrayList<>();
        fjalet_shqip=new ArrayList<>();
        audio_fjalet=new ArrayList<>();
        //renditja e luajtjes se fjalive ne popup-in "luaj te gjitha"
        indeksat=new ArrayList<>();
        fjalet_shqip_selected=new ArrayList<>();
        fjalet_gjermanisht_selected=new ArrayList<>();
        audio_fjalet_selected=new ArrayList<>();
        alb_words= new ArrayList<>();
        ger_words= new ArrayList<>();
        audioFiles= new ArrayList<>();

    }

    private void setUpSearchButton() {
        ImageButton searchButton=findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                v.startAnimation(animation);
                edit_search.requestFocus();
                relativi_pasearch.setVisibility(View.GONE);
                relativi_mesearch.setVisibility(View.VISIBLE);
                // Search runs over the search lists, not over the possibly shuffled lists shown on
                // screen.
                actionBar.setUpSearch(lista_searchit,edit_search,fjalet_shqip,fjalet_gjermanisht,audio_fjalet);
            }
        });
    }

    /**
     * The data source depends on shared_name. Online categories are read from preferences, and the
     * others from a JSON asset. The adapter is built over what was read even when reading fails.
     */
    private void createListView() throws JSONException{
        // The finally block attaches the adapter even when get_online_word throws. The
        // JSONException still reaches onCreate's catch afterwards.
        try {
            if(getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online")){
                get_online_word();
            }else{
                getDailyWords(file);
            }
        } finally {
            adapter = new CustomFjaliteList(this,alb_words,ger_words,audioFiles,getI.getStringExtra("shared_name"),fshiheGjuheneAmtare,fshiheGjuheneHuaj);
            words.setAdapter(adapter);
        }
    }

    /**
     * Builds a random permutation of positions and reads every list through it, so each sentence
     * keeps its translation and audio. Example: with three sentences and the permutation [2,0,1],
     * the new lists hold items 2, 0 and 1 of the old ones, in that order.
     */
    public void shuffle_words_phrase() {
        //perzien fjalite bashke me perkthimet dhe audiot e tyre
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<String> alb_shuffle=new ArrayList<>();
        ArrayList<String> ger_shuffle=new ArrayList<>();
        ArrayList<String> audio_shuffle=new ArrayList<>();

        for(int i=0; i<alb_words.size(); i++)
            list.add(i);
        Collections.shuffle(list);
        for(int i=0;i<alb_words.size();i++){
            alb_shuffle.add(alb_words.get(list.get(i)));
            ger_shuffle.add(ger_words.get(list.get(i)));
            // Online categories have no audio names, so reading audioFiles by position there would
            // throw. That list is left empty and unshuffled.
            if(!getI.getStringExtra("shared_name").equalsIgnoreCase("online")){
                audio_shuffle.add(audioFiles.get(list.get(i)));
            }
        }

        alb_words=alb_shuffle;
        ger_words=ger_shuffle;
        if(!getI.getStringExtra("shared_name").equalsIgnoreCase("online")){
            audioFiles=audio_shuffle;
        }
        // A new adapter is built over the new list objects, and it takes the current static hide
        // flags so the checkbox state carries over after a shuffle.
        adapter = new CustomFjaliteList(this,alb_words,ger_words,audioFiles,getI.getStringExtra("shared_name"),CustomFjaliteList.visible,CustomFjaliteList.fshiheGjuhen);
        words.setAdapter(adapter);
    }

    private void createCloseSearchButton() {
        close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                relativi_mesearch.setVisibility(View.GONE);
                relativi_pasearch.setVisibility(View.VISIBLE);
                // Releases the search player if one was set, then hides the keyboard using the
                // window token of contentview.
                if(mediaPlayer2!=null){
                    mediaPlayer2.release();
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentview.getWindowToken(),0);
            }
        });
    }

    public void playAllButtonClick(View v) {
        // Clearing isTesting lets onPause dismiss this popup and reset the selection when the
        // screen goes to the background.
        isTesting=false;
        playAllPopup();
        // mRecyclerView only exists after playAllPopup has inflated the popup, so this scroll must
        // follow that call.
        mRecyclerView.scrollToPosition(0);
    }


    public void playAllPopup() {
        // The play order starts as 0..n-1. The shuffle button reorders only these positions, never
        // the word lists.
        indeksat.clear();
        for(int i=0;i<alb_words.size();i++){
            indeksat.add(i);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height= metrics.heightPixels;
        RelativeLayout mainContainer=findViewById(R.id.fjalet);
        // Drawables are looked up by name at run time. The same lookup is used below for the
        // pause, shuffle and unshuffle icons.
        int resId = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
        LayoutInflater inflater2= (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container_improved=(ViewGroup) inflater2.inflate(R.layout.popup_play_te_gjitha_fjalite, null);
        playButton=container_improved.findViewById(R.id.playAllButton);
        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),resId,null));
        int shuffle_id=getResources().getIdentifier("@drawable/shuffle_icon", null, getPackageName());
        ImageView shuffle_list=container_improved.findViewById(R.id.shuffleList);
        shuffle_list.setImageDrawable(ResourcesCompat.getDrawable(getResources(),shuffle_id,null));
        RelativeLayout closePopUp=container_improved.findViewById(R.id.closePlayAll);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView=container_improved.findViewById(R.id.wordList);
        mRecyclerView.setLayoutManager(layoutManager);
        // The horizontal strip shows the sentence pairs, and playback scrolls it to the sentence
        // being played.
        PlayAllListAdapter playAllListAdapter=new PlayAllListAdapter(this, alb_words, ger_words);
        mRecyclerView.setAdapter(playAllListAdapter);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                method_called.rrite_volumin();
                exit=false;
                allTextIsPlaying = !allTextIsPlaying; // Toggle the value
                // Online categories have no audio file names, so speech is the only way to play
                // them, whatever the setting says.
                if(getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online")
                || getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("po")) {
                    //kjo pjese do te thirret nese ne Setting nista perzgjedhur Text-To-Speech
                    //ose nese kategoria eshte online
                    if (allTextIsPlaying) {
                        // Start playing audio and update button text
                        // Perform audio playback logic here
                        if (!method_called.getText_speach().isSpeaking() && method_called.getText_speach()!=null) {
                            //nese mesazhi nuk po thuhet pra thuaju ne TTS fjalen dhe vendose qe isTTSSpaaking()
                            //me kthej kur mbaron te thuhet teksti
                            exit=false;

                            int resId2 = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                            // index is not reset on pause, so a later tap speaks the sentence at
                            // the same position again before polling moves on.
                            method_called.text_to_speach(ger_words.get(indeksat.get(index)));
                            isTTSSpeaking();
                        }
                    } else {
                        // Stop audio playback and update button text
                        // Perform audio pause logic here
                        int resId2 = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                        // Setting exit ends the polling loop at its next check, and stop() cuts
                        // off the sentence being spoken.
                        exit=true;
                        method_called.getText_speach().stop();
                    }
                }else{
                    ////////////////////Audio playback///////////////////////////
                    if (allTextIsPlaying) {
                        //nese audio nuk po luhet pastaj vazhdo me luajt
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            exit=false;
                            int resId2 = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                            try {
                                mediaPlayer.start();
                            } catch (Exception e) {
                                // Handle exceptions
                                e.printStackTrace();
                            }

                            //nese ka klikuar ne fillim pastaj vendose pauze atehere krijo mediaPlayer te nje fajlli
                            //nga indeksi
                        }else if(mediaPlayer==null){
                            int resId2 = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                            // The audio name from the JSON is resolved to a raw resource id of the
                            // same name.
                            int soundId = getResources().getIdentifier(audioFiles.get(indeksat.get(index)), "raw", getPackageName());
                            mediaPlayer = MediaPlayer.create(ListaFjalive.this, soundId);
                            try {
                                mediaPlayer.start();
                                // Each clip's completion releases its player and, 1500 ms later,
                                // starts the next clip with this same listener (held as onc), so
                                // the chain keeps going without any further tap.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Release the MediaPlayer instance
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                        // Play the next audio after a short pause
                                        MediaPlayer.OnCompletionListener onc=this;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The check happens after the delay, so a pause
                                                // within the 1500 ms gap stops the chain. The player
                                                // is already null by then, so the next tap replays
                                                // the sentence that just finished.
                                                if(!exit){
                                                    index++;
                                                    // Example: with three clips, finishing the one at
                                                    // position 2 makes index 3, which equals the size,
                                                    // so the button goes back to play, index returns to
                                                    // 0 and the chain ends.
                                                    if(index==audioFiles.size()){
                                                        int resId2 = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                                                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                                                        index=0;
                                                        allTextIsPlaying = false;
                                                        exit=true;
                                                        mRecyclerView.scrollToPosition(0);
                                                        return;
                                                    }
                                                    // Scrolling to indeksat.get(index) keeps the strip
                                                    // on the sentence actually playing when the order is
                                                    // shuffled.
                                                    mRecyclerView.scrollToPosition(indeksat.get(index));
                                                    int soundId = getResources().getIdentifier(audioFiles.get(indeksat.get(index)), "raw", getPackageName());
                                                    mediaPlayer = MediaPlayer.create(ListaFjalive.this, soundId);
                                                    mediaPlayer.start();
                                                    mediaPlayer.setOnCompletionListener(onc);
                                                }
                                            }
                                        },1500);

                                    }
                                });
                            } catch (Exception e) {
                                // Handle exceptions
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Stop audio playback and update button text
                        // Perform audio pause logic here
                        int resId2 = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
                        exit=true;
                        try{
                            if(mediaPlayer!=null){
                                // pause() keeps the player and its position, so the resume case
                                // above continues mid-clip.
                                mediaPlayer.pause();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        shuffle_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: turning shuffle on at index 2 saves 2. If playback then reaches 5,
                // turning shuffle off restores the order 0..n-1 and sets index back to 2.
                shuffled = !shuffled; // Toggle the value
                if (shuffled) {
                    // set the shuffle to true
                    // Perform shuffle logic here
                    int resId3 = getResources().getIdentifier("@drawable/unshuffle_button", null, getPackageName());
                    shuffle_list.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId3, null));
                    currentIndex=index;
                    Collections.shuffle(indeksat);
                } else {
                    // set the shuffle to false
                    // Perform unshuffle logic here
                    int resId3 = getResources().getIdentifier("@drawable/shuffle_icon", null, getPackageName());
                    shuffle_list.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId3, null));
                    index=currentIndex;
                    indeksat.clear();
                    for(int i=0;i<alb_words.size();i++){
                        indeksat.add(i);
                    }
                }
            }
        });

        // The popup covers the whole screen and is focusable, so it takes touches and the back key
        // while it is shown.
        popUpWindow=new PopupWindow(container_improved,width,height,true);

        popUpWindow.showAtLocation(mainContainer, Gravity.CENTER,0,0);


        closePopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() also runs the OnDismissListener below, which stops playback and resets
                // the state.
                popUpWindow.dismiss();
                popUpWindow=null;
            }
        });

        // Dismissing the popup, by any route, stops playback and resets the index and shuffle
        // state. The player is released and speech stopped so nothing keeps playing after the
        // popup is gone.
        popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                allTextIsPlaying=false;
                index=0;
                shuffled=false;
                exit=true;
                method_called.getText_speach().stop();
                if(mediaPlayer!=null){
                    try{
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Text-to-speech gives this screen no callback when an utterance ends. Instead, this polls
     * every 2000 ms and moves to the next sentence once nothing is being spoken and exit is false.
     * A loop still running from an earlier tap is dropped first.
     */
    public void isTTSSpeaking() {
        // Check if TTS is speaking
        handler_tts.removeCallbacksAndMessages(null);
        handler_tts.postDelayed(new Runnable() {
            //arsyeja qe perdor handle sepse text-to-speech as nuk dergon info me marrjen e callBack,
            //as nuk dihet kur te pushoje se has kur ka mbruar zerri prandaj sajo poshte do check sa here sa jane pa kontrolluar
            @Override
            public void run() {
                // Example: a sentence lasting 3.5 s is still being spoken at the 2 s check and is
                // finished at the 4 s check, so the next sentence starts there. The gap between
                // sentences can last up to 2000 ms.
                if (!method_called.getText_speach().isSpeaking() && !exit) {
                    tjetra_fjale();
                }
                // The loop ends once exit is set: on pause, dismiss, back, destroy or after the
                // last sentence.
                if (!exit) {
                    handler_tts.postDelayed(this, 2000);
                }

            }
        }, 2000);
    }

    /**
     * Called only from the polling loop. It ends the run once index reaches the list size, with
     * the same reset as the audio chain, and otherwise speaks the sentence at the next position in
     * indeksat.
     */
    public void tjetra_fjale() {
        index = index + 1;
        if(index==(ger_words.size())){
            int resId2 = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId2, null));
            index=0;
            allTextIsPlaying = false;
            exit=true;
            mRecyclerView.scrollToPosition(0);
            return;
        }
        mRecyclerView.scrollToPosition(indeksat.get(index));
        method_called.text_to_speach(ger_words.get(indeksat.get(index)));
    }

    /**
     * The two hide checkboxes exclude each other: checking this one clears fshiheGjuhen and
     * unchecks the other box. CustomFjaliteList reads the static flags when it redraws on
     * notifyDataSetChanged.
     */
    public void fshiheGjuheneHuaj(View view) {
            chHuaj = (CheckBox) view;
            if (chHuaj.isChecked()) {
                CustomFjaliteList.visible = true;
                CustomFjaliteList.fshiheGjuhen=false;
                chAmtare.setChecked(false);
            } else if (!chHuaj.isChecked()) {
                // Unchecking only clears visible and leaves fshiheGjuhen as it was.
                CustomFjaliteList.visible = false;
            }
            adapter.notifyDataSetChanged();
    }

    /**
     * Checking this box sets fshiheGjuhen, clears visible and unchecks the foreign-language box.
     * Unchecking clears only fshiheGjuhen.
     */
    public void fshiheGjuhenAmtare(View view) {
            chAmtare = (CheckBox) view;
            if (chAmtare.isChecked()) {
                CustomFjaliteList.fshiheGjuhen=true;
                CustomFjaliteList.visible = false;
                chHuaj.setChecked(false);
            } else if (!chAmtare.isChecked()) {
                CustomFjaliteList.fshiheGjuhen=false;
            }

        adapter.notifyDataSetChanged();
    }

    /**
     * The button's text acts as its state. The start_test text enters selection mode and switches
     * to the sepaku_5_button text, which on a tap only shows the hint again. Text equal to start
     * opens the tests popup. Shuffling is disabled from the first tap.
     */
    public void startTestButtonClick(View v) {
        startTestButton=(TextView) v;
        rotate_word_matrial.setEnabled(false);
        String text=startTestButton.getText().toString();
        if(text.equalsIgnoreCase(getString(R.string.start_test))){
            startTestButton.setText(getString(R.string.sepaku_5_button));
            method_called.show_toast(getString(R.string.sepaku_5_toast));
            CustomFjaliteList.selectWords=true;
            adapter.notifyDataSetChanged();
            anuloSelektimin.setVisibility(View.VISIBLE);
            // Cancelling leaves selection mode: it empties the three selected lists, resets the
            // checkboxes, restores the start_test text and re-enables shuffling before hiding
            // itself.
            anuloSelektimin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotate_word_matrial.setEnabled(true);
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    CustomFjaliteList.resetCheckbox();
                    CustomFjaliteList.selectWords=false;
                    adapter.notifyDataSetChanged();
                    v.setVisibility(View.GONE);
                    countWords.setVisibility(View.GONE);
                }
            });
        }else if(text.equalsIgnoreCase(getString(R.string.sepaku_5_button))){
            startTestButton.setText(getString(R.string.sepaku_5_button));
            method_called.show_toast(getString(R.string.sepaku_5_toast));
        }else if(text.equalsIgnoreCase(getString(R.string.start))){

            // Set before the popup opens, so the onPause caused by launching a test leaves the
            // selection and the popup in place.
            isTesting=true;
            showTestsPopup();
        }
    }

    private void showTestsPopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height= metrics.heightPixels;
        RelativeLayout mainContainer=findViewById(R.id.fjalet);
        LayoutInflater inflater= (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container_improved=(ViewGroup) inflater.inflate(R.layout.popup_selekto_lojen, null);
        ImageView closePopupButton=container_improved.findViewById(R.id.closeTestsPopup);
        GridLayout gridLayout=container_improved.findViewById(R.id.gridlayout);
        ImageView bashko_fjalet=container_improved.findViewById(R.id.bashkoFjalite);
        ImageView speech_test=container_improved.findViewById(R.id.speech_test);
        ImageView vendos_fjalet=container_improved.findViewById(R.id.vendos_fjalet_ne_vend);
        ImageView vendos_shkronjat=container_improved.findViewById(R.id.vendos_shkronjat_ne_vend);
        ImageView selekto_fjalen=container_improved.findViewById(R.id.selekto_fjalen);
        ImageView shkruaj_fjalen=container_improved.findViewById(R.id.shkruaj_fjalen);
        ImageView degjo_fjalen=container_improved.findViewById(R.id.degjo_fjalen);
        ImageView formulo_fjalin=container_improved.findViewById(R.id.formulo_fjalin);

        popUpWindow=new PopupWindow(container_improved,width,height,true);
        popUpWindow.showAtLocation(mainContainer, Gravity.CENTER,0,0);

        // Three of the eight test tiles are taken out of the grid, so five tests are offered.
        // Listeners are still attached to the removed tiles below.
        gridLayout.removeView(degjo_fjalen);
        gridLayout.removeView(vendos_shkronjat);
        gridLayout.removeView(shkruaj_fjalen);

        bashko_fjalet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tapped tile is disabled and shows a tick, so each test can start once while
                // this popup stays open behind the test activity.
                bashko_fjalet.setEnabled(false);
                bashko_fjalet.setImageResource(R.drawable.bashko_fjalet_tick);
                bashko_fjalet.setAlpha(0.7f);
                // A null sound list leaves out the emrat_sound extra. Only the speech test passes
                // a level, "alfabeti".
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.bashko_fjalit),"",BashkoFjalite_level.class);
            }
        });
        speech_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speech_test.setEnabled(false);
                speech_test.setImageResource(R.drawable.bashko_fjalet_tick);
                speech_test.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet_selected,getString(R.string.text_speech),"alfabeti", TestSpeech.class);
            }
        });
        vendos_fjalet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vendos_fjalet.setEnabled(false);
                vendos_fjalet.setImageResource(R.drawable.bashko_fjalet_tick);
                vendos_fjalet.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.vendos_fjalit),"", Vendos_FjalitNeVend_level.class);
            }
        });
        vendos_shkronjat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vendos_shkronjat.setEnabled(false);
                vendos_shkronjat.setImageResource(R.drawable.bashko_fjalet_tick);
                vendos_shkronjat.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.vendos_shkronjat),"", GjejVendineShkronjes_level.class);
            }
        });
        selekto_fjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selekto_fjalen.setEnabled(false);
                selekto_fjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                selekto_fjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.permes_checkbox),"", Permes_checkbox_level.class);
            }
        });
        shkruaj_fjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shkruaj_fjalen.setEnabled(false);
                shkruaj_fjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                shkruaj_fjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.duke_shkruar),"", Duke_shkruar_level.class);
            }
        });
        degjo_fjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                degjo_fjalen.setEnabled(false);
                degjo_fjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                degjo_fjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet_selected,getString(R.string.duke_ndegjuar),"", Duke_ndegjuar_level.class);
            }
        });
        formulo_fjalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formulo_fjalin.setEnabled(false);
                formulo_fjalin.setImageResource(R.drawable.bashko_fjalet_tick);
                formulo_fjalin.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet_selected,getString(R.string.formulo_fjaline),"", FormuloFjalin_level.class);
            }
        });


        closePopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting only happens when something is selected. The dismiss listener below
                // runs too, because dismiss() fires it.
                if(fjalet_shqip_selected.size()>0) {
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    CustomFjaliteList.resetCheckbox();
                    CustomFjaliteList.selectWords = false;
                    adapter.notifyDataSetChanged();
                }
                anuloSelektimin.setVisibility(View.GONE);
                popUpWindow.dismiss();
                popUpWindow=null;
            }
        });

        // Dismissing the popup clears any selection and leaves selection mode, in the same way as
        // the close button, so leaving the popup always resets the checkboxes. Shuffling is on
        // again and testing has ended.
        popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // countWords is hidden, shuffling is re-enabled and isTesting is cleared whether
                // or not anything was selected.
                if(fjalet_shqip_selected.size()>0) {
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    anuloSelektimin.setVisibility(View.GONE);
                    CustomFjaliteList.resetCheckbox();
                    CustomFjaliteList.selectWords = false;
                    adapter.notifyDataSetChanged();
                }
                countWords.setVisibility(View.GONE);
                rotate_word_matrial.setEnabled(true);
                isTesting=false;
            }
        });

    }

    /**
     * Passes both word lists, the category title and the shared_name of this screen. emrat_sound
     * is added only when a sound list is given, and LEVEL only when level is not blank.
     */
    private void goToTest(ArrayList<String> shqip,ArrayList<String> german, ArrayList<String> soundFiles, String te_dhe, String level, Class klasa) {
            Intent i = new Intent(getApplicationContext(), klasa);
            i.putStringArrayListExtra("fjalet_amtare",shqip );
            i.putStringArrayListExtra("fjalet_e_huaja", german);
            i.putExtra("kategoria", te_dhe);
            i.putExtra("shared_name",getI.getStringExtra("shared_name"));
            if(soundFiles!=null){
                i.putStringArrayListExtra("emrat_sound",soundFiles);
            }
            if(!level.trim().isEmpty()){
                i.putExtra("LEVEL", level);
            }

            startActivity(i);
    }


    @Override
    public void onBackPressed() {
        method_called.playSound();
        // Dismissing here runs the popup's own listener, so play-all playback stops or the test
        // selection is reset before the activity ends.
        if(popUpWindow!=null){
            if(popUpWindow.isShowing()){
                popUpWindow.dismiss();
            }
        }
        allTextIsPlaying=false;
        index=0;
        shuffled=false;
        // Setting exit stops a pending audio step or speech poll from starting the next sentence
        // after the back press.
        exit=true;
        reklamat.back_click(this);
        // When the ad object is ready and its popup is prepared, the popup is shown instead of
        // finishing. When it is ready but the popup is not, the counter is reset and the activity
        // finishes.
        if (reklamat.isReadyToShow()){
            if(reklamat.popupi_gatshem()){
                reklamat.show_popup();
            }else{
                reklamat.resetCounter();
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // index is static, so resetting it here keeps the next instance from starting play-all
        // part way through the list.
        allTextIsPlaying=false;
        index=0;
        shuffled=false;
        exit=true;
    }


    /**
     * Appends ".json" to the name and reads the asset in one read of the size from available(),
     * decoding it as UTF-8. Returns null on an IOException, and getDailyWords catches a
     * NullPointerException alongside JSONException.
     */
    public String loadJSONFromAsset(String file_name) {
        String json = null;
        try {
            InputStream is = getAssets().open(file_name+".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * The asset must be an object whose array sits under the same key as the file name. Example:
     * name "x" reads "x.json" and its array "x", with fields shqip, gjermanisht and audio in each
     * entry. Entries read before an error stay in the lists.
     */
    public void getDailyWords(String file_name) {

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(file_name));
            JSONArray m_jArry = obj.getJSONArray(file_name);
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String shqip = jo_inside.getString("shqip");
                String gjermanisht = jo_inside.getString("gjermanisht");
                String audio = jo_inside.getString("audio");
                alb_words.add(shqip);
                ger_words.add(gjermanisht);
                audioFiles.add(audio);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSON array from the preferences key given by the fajlli extra, with gj_a and gj_h in
     * each entry and no audio. A parse error is not caught here and goes up to createListView.
     */
    public void get_online_word() throws JSONException {
        JSONArray m_jArry = new JSONArray(online_share.getString(getI.getStringExtra("fajlli"),""));
        for (int i = 0; i < m_jArry.length(); i++) {
            JSONObject jo_inside = m_jArry.getJSONObject(i);
            alb_words.add(jo_inside.getString("gj_a"));
            ger_words.add(jo_inside.getString("gj_h"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // index resets even while a test runs, so play-all always starts again from the first
        // position.
        index=0;
        // Outside testing, leaving the screen ends selection mode and dismisses any popup, and a
        // play-all popup's dismiss listener then stops playback.
        if(!isTesting) {

            if (fjalet_shqip_selected.size() > 0) {
                startTestButton.setText(getString(R.string.start_test));
                fjalet_shqip_selected.clear();
                fjalet_gjermanisht_selected.clear();
                audio_fjalet_selected.clear();
                CustomFjaliteList.resetCheckbox();
                CustomFjaliteList.selectWords = false;
                adapter.notifyDataSetChanged();
            }
            if (popUpWindow != null) {
                if (popUpWindow.isShowing()) {
                    popUpWindow.dismiss();
                }
            }
        }
    }

    /**
     * Request code 100 sends the first recognized result to the row saved by setFjalenEthene. The
     * language comes from a string resource, and a toast is shown when no activity can handle
     * speech recognition.
     */
    public void startActivityPopup() {
        Intent i=new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE,getString(R.string.emri_gjuhes_text_speach));
        i.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.thuaj_diqka));
        try {
            startActivityForResult(i,100);
        } catch (ActivityNotFoundException e) {
            method_called.show_toast(getString(R.string.nuksupporton_speechrecognition));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 updates its row and returns; code 101 goes on to the textInput step below. Any
        // other request code returns here.
        switch(requestCode){
            case 100:
                if(resultCode==RESULT_OK&&data!=null){
                    // Only the first, most likely result is used. It is written both to the saved
                    // TextView and to CustomFjaliteList.fjaletEthena at pos, so the row keeps the
                    // text when the list redraws.
                    fjalaeThene = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                    fjalaTextview.setText(fjalaeThene);
                    CustomFjaliteList.fjaletEthena.set(pos, fjalaeThene); // update adapter's data set
                    adapter.notifyDataSetChanged();
                }
                return;
            case 101:
                break;
            default:
                return;
        }
        if (resultCode == RESULT_OK && null != data) {

            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Empty input takes the result as is. Otherwise the result is appended after a space,
            // e.g. "Guten" plus "Tag" gives "Guten Tag", and the cursor moves to the end.
            if(textInput.getText().length()==0){
                textInput.setText(result.get(0));
                textInput.setSelection(textInput.length());
            }else{
                String fjalia_egzistuese=textInput.getText().toString();
                textInput.setText((fjalia_egzistuese+" "+result.get(0)));
                textInput.setSelection(textInput.length());
            }

        }
    }

    /**
     * Must be called before the request 100 result arrives: it stores the TextView and row
     * position that onActivityResult fills in after the recognizer activity returns.
     */
    public void setFjalenEthene(TextView fjala_useri, String fjalaHuaj, ArrayList<String> fjEthena, int pos) {
        this.fjalaTextview=fjala_useri;
        this.fjalaHuaj=fjalaHuaj;
        this.fjaletEthena=fjEthena;
        this.pos=pos;
    }

}
